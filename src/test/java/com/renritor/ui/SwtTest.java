/*
 * Test support shared by the UI tests: loading this class points the user home and AWS config
 * properties at a fresh temporary folder, then creates the one Display. The rest finds widgets by
 * type and content and imitates user input, because setting a value from code sends no selection
 * event.
 */
package com.renritor.ui;

import com.renritor.net.auth.aws.AWSAuthType;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The one Display of all tests, a home folder of their own with two AWS profiles (dev, prod), and
 * what a user does to the pages' widgets.
 */
public final class SwtTest {
    public static final Display DISPLAY;

    static {
        try {
            Path home = Files.createTempDirectory("aws-ui-test");
            // Set before any page reads user.home, so preference files land in the temporary
            // folder; each test class's first field calls newShell, which loads this class.
            System.setProperty("user.home", home.toString());
            // The tests expect the profile lists to offer dev and prod from this file.
            Path config = Files.writeString(home.resolve("config"), "[profile dev]\nregion=eu-west-1\n[profile prod]\nregion=us-east-1\n");
            System.setProperty("aws.configFile", config.toString());
            System.setProperty("aws.sharedCredentialsFile", home.resolve("credentials").toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        DISPLAY = new Display();
    }

    private SwtTest() {
    }

    /**
     * A shell on the two-column GridLayout that the host gives a page.
     */
    public static Shell newShell() {
        Shell shell = new Shell(DISPLAY);
        shell.setLayout(new GridLayout(2, false));
        return shell;
    }

    public static void dispose(Shell shell) {
        shell.dispose();
        // Drains pending events and runnables queued by the pages so they do not run during the
        // next test.
        while (DISPLAY.readAndDispatch()) {
            // run what the pages left for later
        }
    }

    /**
     * Depth-first: a child is tested before its own children and the first match wins; null when
     * nothing matches.
     */
    public static <T extends Control> T find(Composite root, Class<T> type, Predicate<T> test) {
        for (Control child : root.getChildren()) {
            if (type.isInstance(child) && test.test(type.cast(child))) {
                return type.cast(child);
            }
            if (child instanceof Composite composite) {
                T found = find(composite, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static Text textWithMessage(Composite root, String message) {
        return find(root, Text.class, t -> message.equals(t.getMessage()));
    }

    public static Combo authTypeCombo(Composite root) {
        // The auth type combo is the only one expected to list the access-key title.
        return find(root, Combo.class, c -> c.indexOf(AWSAuthType.KEY.getTitle()) >= 0);
    }

    public static void select(Combo combo, String item) {
        combo.select(combo.indexOf(item));
        // Combo.select sends no event, so listeners are notified here as a user's choice would
        // notify them.
        combo.notifyListeners(SWT.Selection, new Event());
    }

    public static void click(Button button) {
        if ((button.getStyle() & SWT.CHECK) != 0) {
            button.setSelection(!button.getSelection());
        }
        button.notifyListeners(SWT.Selection, new Event());
    }
}
