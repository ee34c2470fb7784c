// Stand-in for the host tool's help links: a topic's address under the help base address given by
// the system property "host.help.url".
package org.jkiss.dbeaver.utils;

public final class HelpUtils {
    private HelpUtils() {
    }

    public static String getHelpExternalReference(String topic) {
        return System.getProperty("host.help.url", "") + topic;
    }
}
