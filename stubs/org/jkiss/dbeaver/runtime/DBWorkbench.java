// Stand-in for the host tool's workbench: a desktop host, distributed only when the system
// property "host.distributed" is true.
package org.jkiss.dbeaver.runtime;

public final class DBWorkbench {
    public interface Application {
        boolean isDistributed();
    }

    public interface Platform {
        Application getApplication();
    }

    private static final Platform PLATFORM = () -> DBWorkbench::isDistributed;

    private DBWorkbench() {
    }

    public static Platform getPlatform() {
        return PLATFORM;
    }

    public static boolean isDistributed() {
        return Boolean.getBoolean("host.distributed");
    }
}
