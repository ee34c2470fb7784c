// Stand-in for the host tool's text field with a file chooser.
package org.jkiss.dbeaver.ui.controls;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

public class TextWithOpenFile extends TextWithOpen {
    private final String title;
    private final String[] filterExtensions;
    private final int dialogStyle;

    /**
     * openFile picks an existing file (otherwise a file to save); multiFile lets the dialog select
     * several files, of which the first is taken.
     */
    public TextWithOpenFile(Composite parent, String title, String[] filterExtensions, boolean openFile, boolean multiFile) {
        super(parent);
        this.title = title;
        this.filterExtensions = filterExtensions;
        this.dialogStyle = (openFile ? SWT.OPEN : SWT.SAVE) | (multiFile ? SWT.MULTI : SWT.SINGLE);
    }

    @Override
    protected String openBrowser() {
        FileDialog dialog = new FileDialog(getShell(), dialogStyle);
        dialog.setText(title);
        dialog.setFilterExtensions(filterExtensions);
        dialog.setFileName(getText());
        return dialog.open();
    }
}
