// Stand-in for the host tool's SWT helpers: the controls that the pages ask for, laid out on
// GridLayouts.
package org.jkiss.dbeaver.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public final class UIUtils {
    private UIUtils() {
    }

    public static Composite createComposite(Composite parent, int columns) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(columns, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        composite.setLayout(layout);
        return composite;
    }

    public static Composite createTitledComposite(Composite parent, String title, int columns, int gridStyle) {
        Group group = new Group(parent, SWT.NONE);
        group.setText(title);
        group.setLayout(new GridLayout(columns, false));
        group.setLayoutData(new GridData(gridStyle));
        return group;
    }

    public static Label createControlLabel(Composite parent, String text) {
        Label label = new Label(parent, SWT.NONE);
        label.setText(text + ":");
        label.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_CENTER));
        return label;
    }

    public static Label createEmptyLabel(Composite parent, int horizontalSpan, int verticalSpan) {
        Label label = new Label(parent, SWT.NONE);
        GridData gd = new GridData();
        gd.horizontalSpan = horizontalSpan;
        gd.verticalSpan = verticalSpan;
        label.setLayoutData(gd);
        return label;
    }

    public static Label createInfoLabel(Composite parent, String text) {
        return createInfoLabel(parent, text, GridData.FILL_HORIZONTAL, 1);
    }

    public static Label createInfoLabel(Composite parent, String text, int gridStyle, int horizontalSpan) {
        Label label = new Label(parent, SWT.WRAP);
        label.setText(text);
        GridData gd = new GridData(gridStyle);
        gd.horizontalSpan = horizontalSpan;
        label.setLayoutData(gd);
        return label;
    }

    public static Label createLabelSeparator(Composite parent, int style) {
        Label separator = new Label(parent, SWT.SEPARATOR | style);
        separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        return separator;
    }

    public static Button createCheckbox(Composite parent, String label, boolean checked) {
        return createCheckbox(parent, label, null, checked, 1);
    }

    public static Button createCheckbox(Composite parent, String label, String tooltip, boolean checked, int horizontalSpan) {
        Button button = new Button(parent, SWT.CHECK);
        button.setText(label);
        button.setToolTipText(tooltip);
        button.setSelection(checked);
        GridData gd = new GridData();
        gd.horizontalSpan = horizontalSpan;
        button.setLayoutData(gd);
        return button;
    }

    public static Button createPushButton(Composite parent, String label, Image image, SelectionListener listener) {
        Button button = new Button(parent, SWT.PUSH);
        if (label != null) {
            button.setText(label);
        }
        if (image != null) {
            button.setImage(image);
        }
        button.addSelectionListener(listener);
        return button;
    }

    public static Text createLabelText(Composite parent, String label, String value) {
        createControlLabel(parent, label);
        Text text = new Text(parent, SWT.BORDER);
        text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        if (value != null) {
            text.setText(value);
        }
        return text;
    }

    public static Combo createLabelCombo(Composite parent, String label, int style) {
        return createLabelCombo(parent, label, null, style);
    }

    public static Combo createLabelCombo(Composite parent, String label, String tooltip, int style) {
        createControlLabel(parent, label);
        Combo combo = new Combo(parent, style);
        combo.setToolTipText(tooltip);
        combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        return combo;
    }

    public static Link createLink(Composite parent, String text, SelectionListener listener) {
        Link link = new Link(parent, SWT.NONE);
        link.setText(text);
        link.addSelectionListener(listener);
        return link;
    }

    /**
     * Hides or shows a control; a hidden control is also left out of its GridLayout.
     */
    public static void setControlVisible(Control control, boolean visible) {
        control.setVisible(visible);
        if (control.getLayoutData() instanceof GridData gd) {
            gd.exclude = !visible;
        }
    }

    public static int getFontHeight(Control control) {
        GC gc = new GC(control);
        try {
            return gc.getFontMetrics().getHeight();
        } finally {
            gc.dispose();
        }
    }

    public static void asyncExec(Runnable runnable) {
        Display.getDefault().asyncExec(runnable);
    }

    /**
     * Grows the control's window to its preferred size, so that rows shown since it opened fit.
     */
    public static void updateDialogSize(Control control) {
        if (control.isDisposed()) {
            return;
        }
        Shell shell = control.getShell();
        Point preferred = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        Point size = shell.getSize();
        shell.setSize(Math.max(size.x, preferred.x), Math.max(size.y, preferred.y));
        shell.layout(true, true);
    }

    public static Shell getActiveWorkbenchShell() {
        return Display.getDefault().getActiveShell();
    }

    public static void openWebBrowser(String url) {
        Program.launch(url);
    }
}
