// Stand-in for the host tool's preference page base: a JFace page whose contents come from
// createPreferenceContent.
package org.jkiss.dbeaver.ui.preferences;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class AbstractPrefPage extends PreferencePage {
    protected abstract Control createPreferenceContent(Composite parent);

    @Override
    protected Control createContents(Composite parent) {
        return createPreferenceContent(parent);
    }
}
