// Stand-in for the host tool's annotation: marks a value that is never null.
package org.jkiss.code;

public @interface NotNull {
}
