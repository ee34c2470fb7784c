// Stand-in for the host tool's logger: writes errors to standard error.
package org.jkiss.dbeaver;

public class Log {
    private final String name;

    private Log(String name) {
        this.name = name;
    }

    public static Log getLog(Class<?> type) {
        return new Log(type.getName());
    }

    public void error(String message, Throwable error) {
        System.err.println(name + ": " + message);
        if (error != null) {
            error.printStackTrace();
        }
    }
}
