package com.renritor.net.aws.ssm;

import java.nio.file.Path;

/**
 * The SSM tunnel; its debug output goes to a log file of a fixed name in the system temp folder.
 */
public class SSMTunnelImpl {

    public static Path getDebugLogFile() {
        // Gives the same file name on every call; the temp folder is read again each time.
        return Path.of(System.getProperty("java.io.tmpdir"), "aws-ssm-tunnel-debug.log");
    }
}
