/*
 * Builds the shared user name and password widgets of a cloud auth page and copies their values to
 * and from a data source's connection configuration. Subclasses call the create methods while
 * building their page; loadSettings then fills the widgets and saveSettings writes them back, each
 * touching only the widgets that were created. Both store the data source they are given in the
 * dataSource field.
 */
package com.renritor.ui.auth.cloud;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.access.DBAAuthModel;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.ui.IObjectPropertyConfigurator;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.ui.internal.UIConnectionMessages;
import org.jkiss.utils.CommonUtils;

/**
 * Base of the cloud auth pages: the user name and password controls and the data source they
 * edit.
 */
public abstract class AuthModelCloudConfigurator implements IObjectPropertyConfigurator<DBAAuthModel<?>, DBPDataSourceContainer> {

    protected Label usernameLabel;
    /**
     * The text fields stay null until the matching create method runs, which is why load and save
     * check them first.
     */
    protected Text usernameText;
    protected Label passwordLabel;
    protected Composite passPlaceholder;
    protected Text passwordText;
    protected Button savePasswordCheck;

    /**
     * Null until loadSettings.
     */
    protected DBPDataSourceContainer dataSource;
    protected boolean canEditCredentialsPerPolicy = true;
    protected boolean credentialsPromptMode;
    protected boolean isCloudProvided;

    public void setCloudProvided(boolean cloudProvided) {
        isCloudProvided = cloudProvided;
    }

    protected void createUserNameControls(Composite parent, Runnable propertyChangeListener) {
        usernameText = new Text(parent, SWT.BORDER);
        usernameText.setLayoutData(makeAuthControlLayoutData(parent));
        // Each edit runs the change listener given by the caller.
        usernameText.addModifyListener(e -> propertyChangeListener.run());
    }

    protected void createPasswordControls(Composite parent, Runnable propertyChangeListener) {
        passwordLabel = UIUtils.createControlLabel(parent, "Password");
        // The password field and the save-password box share a two-column composite that fills one
        // cell of the parent's layout.
        passPlaceholder = UIUtils.createComposite(parent, 2);
        passPlaceholder.setLayoutData(makeAuthControlLayoutData(parent));
        passwordText = new Text(passPlaceholder, SWT.BORDER | SWT.PASSWORD);
        passwordText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        passwordText.addModifyListener(e -> propertyChangeListener.run());
        savePasswordCheck = UIUtils.createCheckbox(passPlaceholder,
            UIConnectionMessages.dialog_connection_wizard_final_checkbox_save_password, false);
    }

    /**
     * Hook for subclasses; both create methods lay out their main control with it, filling the
     * cell horizontally by default.
     */
    protected GridData makeAuthControlLayoutData(Composite parent) {
        return new GridData(GridData.FILL_HORIZONTAL);
    }

    /**
     * Cloud-provided credentials get a note saying so instead of any setting.
     */
    protected void createCloudConfig(Composite parent) {
        // setCloudProvided must be called before this runs; otherwise nothing is added.
        if (isCloudProvided) {
            UIUtils.createInfoLabel(parent, "Credentials are provided by the cloud environment", GridData.FILL_HORIZONTAL, 2);
        }
    }

    @Override
    public void loadSettings(@NotNull DBPDataSourceContainer dataSource) {
        this.dataSource = dataSource;
        DBPConnectionConfiguration configuration = dataSource.getConnectionConfiguration();
        if (usernameText != null) {
            // notEmpty turns a null user name into an empty string, since SWT's setText rejects
            // null.
            usernameText.setText(CommonUtils.notEmpty(configuration.getUserName()));
        }
        if (passwordText != null) {
            passwordText.setText(CommonUtils.notEmpty(configuration.getUserPassword()));
            // savePasswordCheck is created together with passwordText, so it is present whenever
            // passwordText is.
            savePasswordCheck.setSelection(dataSource.isSavePassword());
        }
    }

    @Override
    public void saveSettings(@NotNull DBPDataSourceContainer dataSource) {
        this.dataSource = dataSource;
        DBPConnectionConfiguration configuration = dataSource.getConnectionConfiguration();
        if (usernameText != null) {
            // Writes the text as typed, so an emptied field stores an empty user name rather than
            // null.
            configuration.setUserName(usernameText.getText());
        }
        if (passwordText != null) {
            configuration.setUserPassword(passwordText.getText());
        }
    }
}
