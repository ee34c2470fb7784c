// Stand-in for the host tool's runtime helpers.
package org.jkiss.dbeaver.utils;

public final class RuntimeUtils {
    private RuntimeUtils() {
    }

    public static boolean isWindows() {
        return System.getProperty("os.name", "").startsWith("Windows");
    }
}
