// Stand-in for the host tool's connection dialog messages.
package org.jkiss.dbeaver.ui.internal;

public final class UIConnectionMessages {
    public static String dialog_connection_wizard_final_checkbox_save_password = "Save password";

    private UIConnectionMessages() {
    }
}
