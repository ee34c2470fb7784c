/*
 * Opens the AWS preference page in a real preference dialog, saves a CLI path with OK, reopens to
 * see it loaded, then restores defaults and checks that both stored paths are empty on disk.
 */
package com.renritor.ui.auth.aws.prefs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renritor.ui.SwtTest;

import java.nio.file.Path;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.jkiss.dbeaver.model.preferences.FilePreferenceStore;
import org.jkiss.dbeaver.ui.controls.TextWithOpenFile;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PrefPageAwsConfigurationTest {
    private final Shell parent = SwtTest.newShell();

    /**
     * The preference dialog as the host opens it; ok() is what its OK button does.
     */
    private static final class Dialog extends PreferenceDialog {
        Dialog(Shell parent) {
            super(parent, new PreferenceManager());
            getPreferenceManager().addToRoot(new PreferenceNode("aws", new PrefPageAwsConfiguration()));
            // Non-blocking, so open returns and the test can drive the widgets.
            setBlockOnOpen(false);
            open();
        }

        void ok() {
            // okPressed applies the page's values and closes the dialog, as the OK button does.
            okPressed();
        }
    }

    private static FilePreferenceStore storeReadAnew() {
        // A new store on the same file each time, so the assertions see what was written to disk.
        return new FilePreferenceStore(Path.of(System.getProperty("user.home"), ".renritor", "aws-auth.prefs"));
    }

    @AfterEach
    void closeShell() {
        SwtTest.dispose(parent);
    }

    @Test
    void okSavesThePathsAndRestoreDefaultsEmptiesThem() {
        Dialog dialog = new Dialog(parent);
        // The first file field on the page is taken as the CLI executable.
        SwtTest.find(dialog.getShell(), TextWithOpenFile.class, t -> true).setText("/opt/aws/bin/aws");
        dialog.ok();
        assertEquals("/opt/aws/bin/aws", storeReadAnew().getString("aws.cli.executable"));

        dialog = new Dialog(parent);
        assertEquals("/opt/aws/bin/aws", SwtTest.find(dialog.getShell(), TextWithOpenFile.class, t -> true).getText());
        // Restore Defaults is found by its label.
        SwtTest.click(SwtTest.find(dialog.getShell(), Button.class, b -> b.getText().contains("Defaults")));
        dialog.ok();
        assertEquals("", storeReadAnew().getString("aws.cli.executable"));
        assertEquals("", storeReadAnew().getString("aws.ssm.plugin.folder"));
    }
}
