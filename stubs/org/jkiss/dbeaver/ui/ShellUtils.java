// Stand-in for the host tool's shell helpers: the desktop's own program opens an address or a
// folder.
package org.jkiss.dbeaver.ui;

import org.eclipse.swt.program.Program;

public final class ShellUtils {
    private ShellUtils() {
    }

    public static void launchProgram(String path) {
        Program.launch(path);
    }

    public static void showInSystemExplorer(String folder) {
        Program.launch(folder);
    }
}
