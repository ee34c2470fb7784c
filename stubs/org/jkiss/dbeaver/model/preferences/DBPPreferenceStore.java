// Stand-in for the host tool's preference store type.
package org.jkiss.dbeaver.model.preferences;

import java.io.IOException;

public interface DBPPreferenceStore {
    String getString(String name);

    void setValue(String name, String value);

    void save() throws IOException;
}
