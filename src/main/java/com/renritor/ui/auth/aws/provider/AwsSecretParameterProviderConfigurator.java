/*
 * Edits an AWS parameters provider configuration by combining a region combo, an embedded
 * AuthModelAWSConfigurator for IAM credentials, and, in distributed applications only, a global
 * configuration checkbox. Credentials move through a string map both ways. loadSettings turns the
 * configuration's credentials into a map, fills the auth controls from it, and copies it into a
 * fresh credentials object. saveSettings serializes that object, lets the controls overwrite the
 * map, reads it back and sets the result on the configuration. Call createControl, then
 * loadSettings, then saveSettings, because each one uses fields set by the one before it.
 */
package com.renritor.ui.auth.aws.provider;

import com.renritor.model.datasource.parameters.registry.DBPParametersProviderDescriptor;
import com.renritor.model.datasource.parameters.registry.DBPParametersProviderRegistry;
import com.renritor.net.auth.aws.AuthModelAWSAbstract;
import com.renritor.net.auth.aws.AuthModelAWSCredentials;
import com.renritor.net.auth.aws.model.AwsCredentialsHolder;
import com.renritor.net.aws.provider.AwsParametersProviderConfiguration;
import com.renritor.ui.auth.aws.AuthModelAWSConfigurator;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.ui.IObjectPropertyConfigurator;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.utils.CommonUtils;

import software.amazon.awssdk.regions.Region;

public class AwsSecretParameterProviderConfigurator implements IObjectPropertyConfigurator<AwsParametersProviderConfiguration, AwsParametersProviderConfiguration> {

    /**
     * This field is null until loadSettings builds it, and saveSettings later hands this very
     * instance to the configuration.
     */
    private AuthModelAWSCredentials credentials;
    private Combo regionCombo;
    private Button globalCheck;
    private AuthModelAWSConfigurator awsAuthConfigurator;
    public AwsSecretParameterProviderConfigurator() {
    }

    @Override
    public void createControl(Composite parent, AwsParametersProviderConfiguration object, Runnable propertyChangeListener) {
        regionCombo = UIUtils.createLabelCombo(parent, "Region", SWT.DROP_DOWN);
        awsAuthConfigurator = createAuthConfigurator(parent, propertyChangeListener);
        // The global checkbox exists only in distributed applications; globalCheck stays null
        // otherwise and every use checks for it.
        if (DBWorkbench.getPlatform().getApplication().isDistributed()) {
            globalCheck = UIUtils.createCheckbox(parent, "Global Configuration", object.isGlobalConfiguration());
        }
        try {
            // An unknown provider id makes this lookup throw DBException, which the catch turns
            // into a plain label.
            DBPParametersProviderDescriptor providerDescriptor = DBPParametersProviderRegistry.getInstance()
                .getProviderDescriptor(object.getProviderId());

            // The description label spans both grid columns so it sits under the label and input
            // pairs.
            Control infoLabel = UIUtils.createInfoLabel(parent, providerDescriptor.getDescription());
            GridData gridData = new GridData(GridData.FILL, GridData.CENTER, true, false);
            gridData.horizontalSpan = 2;
            infoLabel.setLayoutData(gridData);

        } catch (DBException e) {
            UIUtils.createInfoLabel(parent, "Unknown parameters provider: " + object.getProviderId());
        }
    }

    @Override
    public void loadSettings(AwsParametersProviderConfiguration configuration) {
        // A missing credentials object is replaced by an empty one, so the map and the controls
        // start from default values.
        final AuthModelAWSCredentials authModelAWSCredentials = configuration.getCredentials() == null ?
            new AuthModelAWSCredentials() : configuration.getCredentials();
        Map<String, String> credMap = new LinkedHashMap<>();
        // The map is the shared format: the configurator reads it into its controls, and the same
        // map then fills the new credentials object.
        AuthModelAWSAbstract.saveCredentialsToMap(authModelAWSCredentials, credMap);

        // A fresh object is used, so edits never change the credentials instance held by the
        // configuration until saveSettings sets it.
        credentials = new AuthModelAWSCredentials();
        awsAuthConfigurator.loadIAMAuthSettings(credMap);
        AuthModelAWSAbstract.loadCredentialsFromMap(credentials, credMap);

        // The controls are refreshed after the values are loaded, so they show the loaded state.
        awsAuthConfigurator.updateControls();
        updateRegion(configuration);

        if (globalCheck != null) {
            globalCheck.setSelection(configuration.isGlobalConfiguration());
        }
    }

    @Override
    public void saveSettings(AwsParametersProviderConfiguration configuration) {
        updateCredentials(configuration);
        // The combo text is saved as is; an editable drop-down can hold a region typed by hand
        // that is not in the list.
        configuration.setRegion(regionCombo.getText());
        if (globalCheck != null) {
            configuration.setGlobalConfiguration(globalCheck.getSelection());
        }
    }

    @Override
    public void resetSettings(AwsParametersProviderConfiguration awsParametersProviderConfiguration) {

    }

    /**
     * The page is complete only when the auth controls report complete and a region is entered;
     * for example, valid keys with an empty region give false.
     */
    public boolean isComplete() {
        return awsAuthConfigurator.isComplete() && !CommonUtils.isEmpty(regionCombo.getText());
    }

    private static AuthModelAWSConfigurator createAuthConfigurator(
        Composite parent,
        Runnable propertyChangeListener
    ) {
        final AuthModelAWSConfigurator authModelAWSConfigurator = new AuthModelAWSConfigurator();
        // The embedded configurator is set up as neither cloud-provided nor a database
        // configuration before its controls are built.
        authModelAWSConfigurator.setCloudProvided(false);
        authModelAWSConfigurator.setDatabaseConfiguration(false);
        authModelAWSConfigurator.createIAMAuthControls(
            parent,
            propertyChangeListener,
            false
        );
        // Auth types are set up after createIAMAuthControls, once the controls that show them
        // exist.
        authModelAWSConfigurator.initAuthTypes();
        return authModelAWSConfigurator;
    }

    /**
     * The map is filled from the current credentials first, so any key the controls leave in place
     * keeps its earlier value when it is read back.
     */
    private void updateCredentials(AwsParametersProviderConfiguration configuration) {
        final Map<String, String> authProperties = new LinkedHashMap<>();
        AuthModelAWSAbstract.saveCredentialsToMap(credentials, authProperties);
        awsAuthConfigurator.saveIAMAuthSettings(authProperties);
        AuthModelAWSAbstract.loadCredentialsFromMap(credentials, authProperties);
        configuration.setCredentials(credentials);
    }

    private void updateRegion(AwsCredentialsHolder configuration) {
        // Clearing the combo first stops entries from repeating when loadSettings runs more than
        // once.
        regionCombo.removeAll();

        // The region ids from the AWS SDK list are sorted as strings, so for example "ap-east-1"
        // comes before "us-east-1".
        Region.regions()
            .stream()
            .map(Region::id)
            .sorted()
            .forEach(it -> regionCombo.add(it));
        // notEmpty guards against a null region, so a configuration with no region shows an empty
        // combo.
        regionCombo.setText(CommonUtils.notEmpty(configuration.getRegion()));
    }
}
