// Stand-in for the host tool's authentication model type, with credentials of type T.
package org.jkiss.dbeaver.model.access;

public interface DBAAuthModel<T> {
}
