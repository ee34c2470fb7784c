// Stand-in for the host tool's page contract: the host creates the controls for an object, then
// loads, saves or resets its settings and asks whether they are complete.
package org.jkiss.dbeaver.ui;

import org.eclipse.swt.widgets.Composite;

public interface IObjectPropertyConfigurator<OBJECT, SETTINGS> {
    void createControl(Composite parent, OBJECT object, Runnable propertyChangeListener);

    void loadSettings(SETTINGS settings);

    void saveSettings(SETTINGS settings);

    void resetSettings(SETTINGS settings);

    boolean isComplete();
}
