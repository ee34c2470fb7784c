/*
 * Builds and runs an SWT form that edits the AWS authentication settings of a connection, then
 * maps those settings to and from the connection's "iam." auth properties. The control-building
 * methods create every widget once, into a grid whose column count decides the "wide" layout.
 * loadSettings fills the auth type combo, copies stored properties into the widgets and picks the
 * current type. saveSettings writes the widgets back into a fresh map and sets the data source's
 * save-password flag. curConfigType and the authTypes list are the shared state, and
 * updateIAMSettingsVisibility shows or hides controls from them, so the controls must exist before
 * any load, reset or update call.
 */
package com.renritor.ui.auth.aws;

import com.renritor.net.auth.aws.AWSAuthType;
import com.renritor.net.auth.aws.AuthModelAWSAbstract;
import com.renritor.net.auth.aws.AuthModelAWSRDS;
import com.renritor.ui.auth.aws.prefs.PrefPageAwsConfiguration;
import com.renritor.ui.auth.cloud.AuthModelCloudConfigurator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.dialogs.PropertyDialog;
import org.eclipse.ui.internal.dialogs.PropertyPageManager;
import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.access.DBAAuthModel;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.ui.ShellUtils;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.ui.internal.UIConnectionMessages;
import org.jkiss.dbeaver.utils.HelpUtils;
import org.jkiss.utils.CommonUtils;

import software.amazon.awssdk.profiles.Profile;
import software.amazon.awssdk.profiles.ProfileFile;
import software.amazon.awssdk.regions.Region;

/**
 * Configurator UI for AWS authentication models.
 */
public class AuthModelAWSConfigurator extends AuthModelCloudConfigurator {
    private static final Log log = Log.getLog(AuthModelAWSConfigurator.class);

    private Label regionLabel;
    private Combo regionCombo;
    private Label authTypeLabel;
    private Composite authTypeGroup;
    private Combo authTypeCombo;
    /**
     * Kept parallel to the auth type combo: entry i is the type shown as combo item i, so a combo
     * selection index maps straight into this list.
     */
    private final List<AWSAuthType> authTypes = new ArrayList<>();
    private Label awsAccessKeyLabel;
    private Text awsAccessKeyText;
    private Label awsSecretKeyLabel;
    private Label awsSessionTokenLabel;
    private Text awsSecretKeyText;
    private Text awsSessionTokenText;
    private Button awsSaveKeysCheck;
    private Label awsProfileNameLabel;
    private Combo awsProfileNameCombo;
    private Control awsProfileFiller;
    private Composite ssoGroup;
    private Button iamSSOCheckbox;
    private Link ssoDocsLink;
    private Link ssoPrefLink;
    private Text iamRoleNameText;
    private Text rdsHostNameText;
    private Button use3rdPartyAccessCheckbox;
    private Button useAwsSecretsManagerCheckbox;
    private Label iamAccountIdLabel;
    private Text iamAccountIdText;
    private Label iamExternalIdLabel;
    private Text iamExternalIdText;

    /**
     * The selected AWS auth type; it drives which controls are visible, what isComplete returns
     * and which properties saveIAMAuthSettings writes.
     */
    protected AWSAuthType curConfigType = AWSAuthType.DEFAULT;
    /**
     * When true, the user/password type is offered and, if passed on to createIAMAuthControls, the
     * username, password and region controls are built; it also gates the RDS host field.
     */
    protected boolean databaseConfiguration = true;
    /**
     * When true, only access keys are offered and isForceSaveCredentials returns true, which
     * forces the key save checkbox on and locks it.
     */
    protected boolean staticCredentials;

    private Label authTypeFiller;
    private Text iamSecretNameText;
    private Control iamSecretNameLabel;
    private Link awsCredDocsLink;
    private Label rdsHostNameLabel;
    private DBAAuthModel<?> authModel;

    public AuthModelAWSConfigurator() {
    }

    public void setDatabaseConfiguration(boolean databaseConfiguration) {
        this.databaseConfiguration = databaseConfiguration;
    }

    /**
     * Order matters because initAuthTypes makes the first entry current. Example: no static
     * credentials, not distributed, database configuration gives DEFAULT, PROFILE, KEY,
     * USER_PASSWORD; static credentials with database configuration gives KEY, USER_PASSWORD.
     */
    protected AWSAuthType[] getSupportedAuthTypes() {
        List<AWSAuthType> authTypes = new ArrayList<>();
        if (staticCredentials) {
            authTypes.add(AWSAuthType.KEY);
        } else {
            if (DBWorkbench.isDistributed()) {
                Collections.addAll(authTypes, AWSAuthType.SESSION_CREDENTIALS, AWSAuthType.DEFAULT, AWSAuthType.PROFILE, AWSAuthType.KEY);
            } else {
                Collections.addAll(authTypes, AWSAuthType.DEFAULT, AWSAuthType.PROFILE, AWSAuthType.KEY);
            }
        }
        if (databaseConfiguration) {
            authTypes.add(AWSAuthType.USER_PASSWORD);
        }
        return authTypes.toArray(new AWSAuthType[0]);
    }

    public AWSAuthType getAuthType() {
        return curConfigType;
    }

    public void setAuthType(AWSAuthType curConfigType) {
        this.curConfigType = curConfigType;
    }

    public void setStaticCredentials(boolean staticCredentials) {
        this.staticCredentials = staticCredentials;
    }

    /**
     * Password controls are shown only for the user/password type; saveSettings also uses this to
     * choose which checkbox decides password saving.
     */
    protected boolean isPasswordApplicable() {
        return getAuthType() == AWSAuthType.USER_PASSWORD;
    }

    /**
     * Always true here; saveSettings combines it with the editing policy, and subclasses may
     * override it to block local saving.
     */
    protected boolean isSavePasswordLocally() {
        return true;
    }

    /**
     * Wraps the IAM controls in a 4-column composite that spans two columns of the parent, then
     * adds the cloud configuration section to the parent below it.
     */
    @Override
    public void createControl(@NotNull Composite parent, @NotNull DBAAuthModel<?> object, @NotNull Runnable propertyChangeListener) {
        Composite authGroup = UIUtils.createComposite(parent, 4);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        authGroup.setLayoutData(gd);

        createIAMAuthControls(authGroup, propertyChangeListener, databaseConfiguration);

        createCloudConfig(parent);
    }

    /**
     * Widgets are created in grid order, so moving a block changes which cell each control lands
     * in; fillers keep rows aligned in the wide layout. The method ends by applying visibility for
     * the current type.
     */
    public void createIAMAuthControls(Composite iamGroup, final Runnable propertyChangeListener, boolean databaseConfig) {


        // Shared listener that only forwards selection events to the caller's change callback.
        SelectionListener selChangeListener = SelectionListener.widgetSelectedAdapter(e -> propertyChangeListener.run());

        // The group must use a GridLayout, because isWide casts its layout; more than two columns
        // counts as wide.
        boolean isWide = isWide(iamGroup);

        {
            // Auth
            authTypeLabel = UIUtils.createControlLabel(iamGroup, AuthModelAWSMessages.model_iam_auth_type);

            authTypeGroup = UIUtils.createComposite(iamGroup, 2);
            authTypeGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

            authTypeCombo = new Combo(authTypeGroup, SWT.READ_ONLY | SWT.DROP_DOWN);
            authTypeCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            authTypeCombo.setToolTipText(AuthModelAWSMessages.model_iam_auth_type_tip);
            authTypeCombo.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
                // Relies on initAuthTypes having added combo items in the same order as authTypes,
                // so the selection index picks the matching type.
                changeAuthType(authTypes.get(authTypeCombo.getSelectionIndex()));
                propertyChangeListener.run();
            }));

            awsCredDocsLink = new Link(authTypeGroup, SWT.NONE);
            awsCredDocsLink.setText("<a>Details</a>");
            awsCredDocsLink.addSelectionListener(SelectionListener.widgetSelectedAdapter(
                event -> ShellUtils.launchProgram(
                    HelpUtils.getHelpExternalReference("AWS-Credentials"))));


            // In a 4-column grid the label and the type group fill two cells; this 2-column filler
            // closes the row so the next label starts on a new line.
            if (isWide) {
                authTypeFiller = new Label(iamGroup, SWT.NONE);
                GridData gd = new GridData(GridData.FILL_HORIZONTAL);
                gd.horizontalSpan = 2;
                authTypeFiller.setLayoutData(gd);
            }
        }

        {
            // Profile name selector
            awsProfileNameLabel = UIUtils.createControlLabel(iamGroup, AuthModelAWSMessages.model_iam_aws_profile_name);
            awsProfileNameCombo = new Combo(iamGroup, SWT.READ_ONLY | SWT.DROP_DOWN);
            awsProfileNameCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            awsProfileNameCombo.setToolTipText(AuthModelAWSMessages.model_iam_aws_profile_name_tip);

            // Profiles come from the default AWS profile file; any failure, even a Throwable, is
            // only logged, so the form still builds with an empty profile list.
            try {
                for (Profile profile : ProfileFile.defaultProfileFile().profiles().values()) {
                    awsProfileNameCombo.add(profile.name());
                }
            } catch (Throwable e) {
                log.error("Error reading AWS profiles", e);
            }
            awsProfileNameCombo.addSelectionListener(selChangeListener);

            // Same row-closing filler as for the auth type row, shown and hidden together with the
            // profile controls.
            if (isWide) {
                awsProfileFiller = UIUtils.createEmptyLabel(iamGroup, 2, 1);
            }
        }

        // Hook for subclasses to add selectors after the profile row; empty here.
        createExtraIAMAuthSelectors(iamGroup, propertyChangeListener, isWide);

        {
            // Database username/password
            if (databaseConfig) {
                // Built only for database configurations, so the username, password and region
                // fields stay null otherwise, and later code checks them for null.
                usernameLabel = UIUtils.createControlLabel(iamGroup, AuthModelAWSMessages.model_iam_database_username);
                usernameLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
                createUserNameControls(iamGroup, propertyChangeListener);
                usernameText.setMessage(AuthModelAWSMessages.model_iam_database_username_tip);
                // In the wide layout the text spans the three cells after its label, filling the
                // 4-column row.
                if (isWide) {
                    ((GridData) usernameText.getLayoutData()).horizontalSpan = 3;
                }

                {
                    // Also creates savePasswordCheck and passPlaceholder, which
                    // updateIAMSettingsVisibility later shows or hides.
                    createPasswordControls(iamGroup, propertyChangeListener);
                    if (isWide) {
                        ((GridData) passPlaceholder.getLayoutData()).horizontalSpan = 3;
                    }
                }

                {
                    // region
                    regionLabel = new Label(iamGroup, SWT.LEFT);
                    regionLabel.setText(AuthModelAWSMessages.model_iam_region + ":");
                    regionLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
                    // DROP_DOWN without READ_ONLY lets the user type a region that is not in the
                    // list.
                    regionCombo = new Combo(iamGroup, SWT.DROP_DOWN);
                    regionCombo.setToolTipText(AuthModelAWSMessages.model_iam_region_help);
                    regionCombo.setLayoutData(makeAuthControlLayoutData(iamGroup));

                    if (isWide) {
                        ((GridData) regionCombo.getLayoutData()).horizontalSpan = 3;
                    }
                }
            }
        }

        {
            awsAccessKeyLabel = UIUtils.createControlLabel(iamGroup, AuthModelAWSMessages.model_iam_aws_access_key);
            awsAccessKeyText = new Text(iamGroup, SWT.BORDER);
            GridData textData = new GridData(GridData.FILL_HORIZONTAL);
            // Width hint of fifteen font heights keeps the key fields from collapsing or
            // stretching with their content.
            textData.widthHint = UIUtils.getFontHeight(awsAccessKeyText) * 15;
            awsAccessKeyText.setLayoutData(textData);
            awsAccessKeyText.setMessage(AuthModelAWSMessages.model_iam_aws_access_key_help);
            awsAccessKeyText.addModifyListener(e -> propertyChangeListener.run());

            awsSecretKeyLabel = UIUtils.createControlLabel(iamGroup, AuthModelAWSMessages.model_iam_aws_secret_key);
            ((GridData) awsSecretKeyLabel.getLayoutData()).horizontalAlignment = SWT.BEGINNING;
            awsSecretKeyText = new Text(iamGroup, SWT.BORDER | SWT.PASSWORD);
            textData = new GridData(GridData.FILL_HORIZONTAL);
            textData.widthHint = UIUtils.getFontHeight(awsSecretKeyText) * 15;
            awsSecretKeyText.setLayoutData(textData);
            awsSecretKeyText.setMessage(AuthModelAWSMessages.model_iam_aws_secret_key_help);
            awsSecretKeyText.addModifyListener(e -> propertyChangeListener.run());

            awsSessionTokenLabel = UIUtils.createControlLabel(iamGroup, AuthModelAWSMessages.model_iam_aws_session_token);
            ((GridData) awsSessionTokenLabel.getLayoutData()).horizontalAlignment = SWT.BEGINNING;
            ((GridData) awsSessionTokenLabel.getLayoutData()).verticalAlignment = SWT.BEGINNING;
            awsSessionTokenText = new Text(iamGroup, SWT.BORDER);
            textData = new GridData(GridData.FILL_HORIZONTAL);
            textData.widthHint = UIUtils.getFontHeight(awsSessionTokenText) * 15;
            awsSessionTokenText.setLayoutData(textData);
            awsSessionTokenText.setMessage(AuthModelAWSMessages.model_iam_aws_session_token_help);
            awsSessionTokenText.addModifyListener(e -> propertyChangeListener.run());

            // Starts checked when no data source is bound yet, when the data source already saves
            // its password, or when saving is forced; it spans two columns.
            awsSaveKeysCheck = UIUtils.createCheckbox(
                iamGroup,
                "Save credentials",
                "Save access/secret keys in local secured storage",
                dataSource == null || dataSource.isSavePassword() || isForceSaveCredentials(),
                2);
            awsSaveKeysCheck.setToolTipText(UIConnectionMessages.dialog_connection_wizard_final_checkbox_save_password);
            awsSaveKeysCheck.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
                // Toggling saving changes whether the key fields may be edited, so their enabled
                // state is recomputed.
                enableAccessControls();
            }));
            // Disabled when policy forbids editing credentials or when saving is forced, so the
            // user cannot uncheck a forced save.
            awsSaveKeysCheck.setEnabled(canEditCredentialsPerPolicy
                && !isForceSaveCredentials());
        }

        // Hook for subclasses to add controls after the key fields; empty here.
        createExtraIAMAuthControls(iamGroup, propertyChangeListener, isWide);

        {
            UIUtils.createControlLabel(iamGroup, AuthModelAWSMessages.model_iam_aws_role_name);
            iamRoleNameText = new Text(iamGroup, SWT.BORDER);
            iamRoleNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            iamRoleNameText.setMessage(AuthModelAWSMessages.model_iam_aws_role_name_message);
            iamRoleNameText.setToolTipText(AuthModelAWSMessages.model_iam_aws_role_name_tip);
        }

        {
            rdsHostNameLabel = UIUtils.createControlLabel(iamGroup, AuthModelAWSMessages.model_rds_host_name);
            rdsHostNameText = new Text(iamGroup, SWT.BORDER);
            rdsHostNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            rdsHostNameText.setMessage(AuthModelAWSMessages.model_rds_host_name_message);
            rdsHostNameText.setToolTipText(AuthModelAWSMessages.model_rds_host_name_tip);
        }

        {
            // The SSO row spans the full grid width: four columns when wide, two otherwise.
            ssoGroup = UIUtils.createComposite(iamGroup, 3);
            GridData ssoData = new GridData(GridData.FILL_HORIZONTAL);
            ssoData.horizontalSpan = isWide ? 4 : 2;
            ssoGroup.setLayoutData(ssoData);

            iamSSOCheckbox = UIUtils.createCheckbox(
                    ssoGroup,
                    "Enable SSO",
                    "Enable Single Sign On (SSO) authorization using AWS CLI",
                    false,
                    1);
            iamSSOCheckbox.addSelectionListener(selChangeListener);

            ssoDocsLink = new Link(ssoGroup, SWT.NONE);
            ssoDocsLink.setText("<a>Instructions</a>");
            ssoDocsLink.addSelectionListener(SelectionListener.widgetSelectedAdapter(
                event -> ShellUtils.launchProgram(
                    HelpUtils.getHelpExternalReference("AWS-SSO"))));

            ssoPrefLink = new Link(ssoGroup, SWT.NONE);
            ssoPrefLink.setText("<a>Preferences</a>");
            ssoPrefLink.addSelectionListener(SelectionListener.widgetSelectedAdapter(
                    event -> {
                        // Opens a property dialog holding only the AWS preferences page, with an
                        // empty selection.
                        PropertyPageManager pageManager = new PropertyPageManager();
                        pageManager.addToRoot(
                                new PreferenceNode("aws", new PrefPageAwsConfiguration()));

                        PropertyDialog pd = new PropertyDialog(
                                UIUtils.getActiveWorkbenchShell(),
                                pageManager,
                                new StructuredSelection());
                        pd.open();
                    }));
        }

        {
                // Spans all four columns; toggling it only refreshes visibility of the account and
                // external ID fields.
                use3rdPartyAccessCheckbox = UIUtils.createCheckbox(iamGroup, AuthModelAWSMessages.model_iam_use_cross_account,
                    AuthModelAWSMessages.model_iam_use_cross_account_tip, false, 4);
                use3rdPartyAccessCheckbox.addSelectionListener(SelectionListener.widgetSelectedAdapter(
                    e -> updateIAMSettingsVisibility()));

                iamAccountIdLabel = UIUtils.createControlLabel(iamGroup, AuthModelAWSMessages.model_iam_aws_account_id);
                iamAccountIdText = new Text(iamGroup, SWT.BORDER);
                iamAccountIdText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
                iamAccountIdText.setMessage(AuthModelAWSMessages.model_iam_aws_account_id_tip);

                iamExternalIdLabel = UIUtils.createControlLabel(iamGroup, AuthModelAWSMessages.model_iam_aws_external_id);
                iamExternalIdText = new Text(iamGroup, SWT.BORDER);
                iamExternalIdText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
                iamExternalIdText.setMessage(AuthModelAWSMessages.model_iam_aws_external_id_tip);
        }

        {
            // Secrets manager
            useAwsSecretsManagerCheckbox = UIUtils.createCheckbox(iamGroup, AuthModelAWSMessages.model_iam_use_secrets,
                AuthModelAWSMessages.model_iam_use_secrets_tip, false, 4);
            // Toggling only refreshes visibility of the secret name field.
            useAwsSecretsManagerCheckbox.addSelectionListener(SelectionListener.widgetSelectedAdapter(
                    e -> updateIAMSettingsVisibility()));

            iamSecretNameLabel = UIUtils.createControlLabel(iamGroup, AuthModelAWSMessages.model_iam_aws_secret_name);
            iamSecretNameText = new Text(iamGroup, SWT.BORDER);
            GridData secretData = new GridData(GridData.FILL_HORIZONTAL);
            // The secret name text fills the three cells after its label.
            secretData.horizontalSpan = 3;
            iamSecretNameText.setLayoutData(secretData);
            iamSecretNameText.setMessage(AuthModelAWSMessages.model_iam_aws_secret_name_tip);
        }

        // Applies visibility for the starting type before any settings are loaded.
        changeAuthType(curConfigType);

    }

    /**
     * Example: a GridLayout with 4 columns gives true, one with 2 gives false; any other layout
     * type throws ClassCastException.
     */
    public boolean isWide(Composite iamGroup) {
        return ((GridLayout)iamGroup.getLayout()).numColumns > 2;
    }

    /**
     * Empty hook, called between the profile row and the database user fields.
     */
    protected void createExtraIAMAuthSelectors(Composite iamGroup, Runnable propertyChangeListener, boolean isWide) {

    }

    /**
     * Empty hook, called between the access key block and the role name field.
     */
    protected void createExtraIAMAuthControls(Composite authGroup, Runnable propertyChangeListener, boolean isWide) {

    }

    private void enableAccessControls() {
        // A key field is enabled when the policy does not restrict credential editing, the save
        // checkbox is checked, or prompt mode is active. Example: editing allowed, save unchecked,
        // no prompt gives false || false || false, so disabled.
        awsAccessKeyText.setEnabled(!canEditCredentialsPerPolicy || awsSaveKeysCheck.getSelection() || credentialsPromptMode);
        awsSecretKeyText.setEnabled(!canEditCredentialsPerPolicy || awsSaveKeysCheck.getSelection()|| credentialsPromptMode);
        awsSessionTokenText.setEnabled(!canEditCredentialsPerPolicy || awsSaveKeysCheck.getSelection()|| credentialsPromptMode);
    }

    /**
     * Sets the current type and refreshes visibility; it does not notify the change listener, so
     * callers do that.
     */
    private void changeAuthType(AWSAuthType ct) {
        curConfigType = ct;
        updateIAMSettingsVisibility();
    }

    /**
     * Recomputes visibility of every optional control from curConfigType, isCloudProvided, the
     * data source and the checkbox states; call it after any of these change.
     */
    protected void updateIAMSettingsVisibility() {
        // savePasswordCheck exists only once password controls have been created, hence the null
        // check.
        if (savePasswordCheck != null) {
            UIUtils.setControlVisible(savePasswordCheck, canEditCredentialsPerPolicy && !isForceSaveCredentials());
        }
        UIUtils.setControlVisible(authTypeLabel, !isCloudProvided);
        UIUtils.setControlVisible(authTypeGroup, !isCloudProvided);
        UIUtils.setControlVisible(awsCredDocsLink, !isCloudProvided);

        if (authTypeFiller != null) {
            UIUtils.setControlVisible(authTypeFiller, !isCloudProvided);
        }

        // passwordLabel is null when the database section was not built, so the user and password
        // rows are skipped entirely.
        if (passwordLabel != null) {
            boolean isPasswordVisible = isPasswordApplicable();
            // Hide user info for auth models that do not support a database user
            boolean userNameHidden = authModel != null && isUserNameHidden(authModel);
            UIUtils.setControlVisible(usernameLabel, !userNameHidden);
            UIUtils.setControlVisible(usernameText, !userNameHidden);
            UIUtils.setControlVisible(passwordLabel, isPasswordVisible);
            UIUtils.setControlVisible(passPlaceholder, isPasswordVisible);
        }

        // Key fields show only for the KEY type and only when credentials are not supplied by the
        // cloud.
        boolean accessKeyVisible = !isCloudProvided && curConfigType == AWSAuthType.KEY;
        UIUtils.setControlVisible(awsAccessKeyLabel,accessKeyVisible);
        UIUtils.setControlVisible(awsAccessKeyText, accessKeyVisible);
        UIUtils.setControlVisible(awsSecretKeyLabel, accessKeyVisible);
        UIUtils.setControlVisible(awsSecretKeyText, accessKeyVisible);
        UIUtils.setControlVisible(awsSaveKeysCheck, accessKeyVisible);
        UIUtils.setControlVisible(awsSessionTokenText, accessKeyVisible);
        UIUtils.setControlVisible(awsSessionTokenLabel, accessKeyVisible);

        boolean profileNameVisible = !isCloudProvided && curConfigType == AWSAuthType.PROFILE;
        UIUtils.setControlVisible(awsProfileNameLabel, profileNameVisible);
        UIUtils.setControlVisible(awsProfileNameCombo, profileNameVisible);
        if (awsProfileFiller != null) {
            UIUtils.setControlVisible(awsProfileFiller, profileNameVisible);
        }

        updateExtraIAMSettingsVisibility();

        // With a data source, the RDS host shows only if its auth model is the RDS model; without
        // one, the database configuration flag alone decides.
        boolean isRdsConnection = databaseConfiguration;
        if (isRdsConnection && dataSource != null) {
            DBAAuthModel authModel = dataSource.getConnectionConfiguration().getAuthModel();
            isRdsConnection = authModel instanceof AuthModelAWSRDS;
        }
        UIUtils.setControlVisible(rdsHostNameLabel, isRdsConnection);
        UIUtils.setControlVisible(rdsHostNameText, isRdsConnection);

        // Whether SSO and assume-role options apply is asked of the auth type itself.
        boolean ssoVisible = !isCloudProvided && curConfigType.isSupportsSSO();
        UIUtils.setControlVisible(ssoGroup, ssoVisible);
        UIUtils.setControlVisible(iamSSOCheckbox, ssoVisible);
        UIUtils.setControlVisible(ssoDocsLink, ssoVisible);
        UIUtils.setControlVisible(ssoPrefLink, ssoVisible);
        UIUtils.setControlVisible(use3rdPartyAccessCheckbox, !isCloudProvided && curConfigType.isSupportsAssumeRole());
        // The secrets manager option needs a bound data source and does not depend on
        // isCloudProvided.
        UIUtils.setControlVisible(useAwsSecretsManagerCheckbox, dataSource != null && curConfigType.isSupportsAssumeRole());

        // The account fields need assume-role support, no cloud-provided credentials and the
        // cross-account checkbox checked; the checkbox is read even while hidden.
        boolean accountIdEnabled = !isCloudProvided && curConfigType.isSupportsAssumeRole() && use3rdPartyAccessCheckbox.getSelection();
        UIUtils.setControlVisible(iamAccountIdLabel, accountIdEnabled);
        UIUtils.setControlVisible(iamAccountIdText, accountIdEnabled);
        UIUtils.setControlVisible(iamExternalIdLabel, accountIdEnabled);
        UIUtils.setControlVisible(iamExternalIdText, accountIdEnabled);

        boolean secretsEnabled = dataSource != null && useAwsSecretsManagerCheckbox.getSelection();
        UIUtils.setControlVisible(iamSecretNameLabel, secretsEnabled);
        UIUtils.setControlVisible(iamSecretNameText, secretsEnabled);

        // Resizes the dialog later on the UI thread, once the visibility changes have been
        // applied.
        UIUtils.asyncExec(() -> UIUtils.updateDialogSize(awsAccessKeyText));
    }

    /**
     * Reads the checkbox directly, so it is valid only after the controls are built.
     */
    public boolean isSSOEnabled() {
        return iamSSOCheckbox.getSelection();
    }

    /**
     * Empty hook run inside updateIAMSettingsVisibility, after the profile controls and before the
     * RDS and SSO checks.
     */
    protected void updateExtraIAMSettingsVisibility() {

    }

    @Override
    public void loadSettings(@NotNull DBPDataSourceContainer dataSource) {
        // The superclass load runs first and sets inherited state such as isCloudProvided and the
        // data source that later steps read.
        super.loadSettings(dataSource);

        // Resets curConfigType to the first supported type; loadIAMAuthSettings then overrides it
        // from the stored properties.
        initAuthTypes();

        // Load configuration
        DBPConnectionConfiguration configuration = dataSource.getConnectionConfiguration();
        authModel = configuration.getAuthModel();
        if (isUserNameHidden(authModel) && usernameLabel != null) {
            UIUtils.setControlVisible(usernameLabel, false);
            UIUtils.setControlVisible(usernameText, false);
        }
        // The region list is filled when the model supports a region. Without the database section
        // there is no region combo, and nothing to fill or hide.
        if (regionCombo != null && authModel instanceof AuthModelAWSAbstract && ((AuthModelAWSAbstract)authModel).supportsRegion()) {
            for (String region : getPublicRegions()) {
                regionCombo.add(region);
            }
            // The saved region is restored only when non-empty; since the combo is editable, any
            // stored text is shown even if it is not in the list.
            if (!CommonUtils.isEmpty(configuration.getAuthProperty("iam.region"))) {
                regionCombo.setText(CommonUtils.notEmpty(configuration.getAuthProperty("iam.region")));
            }
            // Lets the region combo fill the row in the wide layout when the username row is
            // hidden.
            if (isWide(regionCombo.getParent()) && isUserNameHidden(authModel)) {
                ((GridData)regionCombo.getLayoutData()).horizontalSpan = 3;
            }
        } else if (regionCombo != null) {
            UIUtils.setControlVisible(regionLabel, false);
            UIUtils.setControlVisible(regionCombo, false);
        }

        // A copy, so the fallbacks below never change the configuration's own map; a null map
        // leaves it empty.
        Map<String, String> authProperties = new LinkedHashMap<>();
        if (configuration.getAuthProperties() != null) {
            authProperties.putAll(configuration.getAuthProperties());
        }
        // Fallback when no access key property exists: a user name of exactly 20 characters is
        // taken as the access key. A 19-character name is not copied.
        if (!authProperties.containsKey("iam.aws_access_key") && !CommonUtils.isEmpty(configuration.getUserName()) && configuration.getUserName().length() == 20) {
            authProperties.put("iam.aws_access_key", configuration.getUserName());
        }
        // Likewise, a password of exactly 40 characters fills the secret key when no secret key
        // property exists.
        if (!authProperties.containsKey("iam.aws_secret_key") && !CommonUtils.isEmpty(configuration.getUserPassword()) && configuration.getUserPassword().length() == 40) {
            authProperties.put("iam.aws_secret_key", configuration.getUserPassword());
        }

        loadIAMAuthSettings(authProperties);

        // loadIAMAuthSettings does not touch the secrets manager controls, so they are set here
        // from the secret name property.
        if (authProperties.containsKey("iam.aws_secret_name")) {
            useAwsSecretsManagerCheckbox.setSelection(true);
            iamSecretNameText.setText(authProperties.get("iam.aws_secret_name"));
        }

        // indexOf gives -1 when the loaded type is not among the supported ones, and SWT
        // Combo.select ignores out-of-range indices, leaving the combo unchanged.
        authTypeCombo.select(authTypes.indexOf(curConfigType));
        // Checked only when policy allows editing and the data source saves its password or saving
        // is forced.
        awsSaveKeysCheck.setSelection(canEditCredentialsPerPolicy && (dataSource.isSavePassword() || isForceSaveCredentials()));
        // Runs after the checkbox states are set, because visibility of the secret name and
        // account fields depends on them.
        updateIAMSettingsVisibility();

        authTypeCombo.setEnabled(!isCloudProvided);
        awsAccessKeyText.setEnabled(!isCloudProvided);
        awsSecretKeyText.setEnabled(!isCloudProvided);
        awsSessionTokenText.setEnabled(!isCloudProvided);
        if (regionCombo != null) {
            regionCombo.setEnabled(!isCloudProvided);
        }
        awsProfileNameCombo.setEnabled(!isCloudProvided);
        use3rdPartyAccessCheckbox.setEnabled(!isCloudProvided);
        iamAccountIdText.setEnabled(!isCloudProvided);
        iamExternalIdText.setEnabled(!isCloudProvided);
        // Not called for cloud-provided settings, since it could enable the key fields that were
        // just disabled.
        if (!isCloudProvided) {
            enableAccessControls();
        }
        // Lays out the grandparent of the key field so the visibility changes reflow the enclosing
        // form.
        awsAccessKeyText.getParent().getParent().layout(true, true);
    }

    private boolean isUserNameHidden(DBAAuthModel<?> authModel) {
        // Hidden unless the model is an AWS model that supports a database user; a null model is
        // not an instance, so it is hidden too.
        return !(authModel instanceof AuthModelAWSAbstract) || !((AuthModelAWSAbstract<?>)authModel).supportsDatabaseUser();
    }

    public void initAuthTypes() {
        // Clears and refills the combo and the list together so their indices stay aligned; the
        // current type becomes the first supported one, and an empty array leaves it unchanged.
        authTypeCombo.removeAll();
        authTypes.clear();
        AWSAuthType[] supportedAuthTypes = getSupportedAuthTypes();
        for (AWSAuthType ct : supportedAuthTypes) {
            authTypes.add(ct);
            authTypeCombo.add(ct.getTitle());
        }
        if (supportedAuthTypes.length > 0) {
            curConfigType = supportedAuthTypes[0];
        }
    }

    public static List<String> getPublicRegions() {
        // Takes all SDK region IDs, drops those starting with "aws" or containing "-iso" or
        // "-gov", and sorts the rest alphabetically.
        return Region.regions()
            .stream()
            .map(Region::id)
            .filter(r -> !r.startsWith("aws")
                && !r.contains("-iso") &&
                !r.contains("-gov"))
            .sorted()
            .collect(Collectors.toList());
    }

    /**
     * Chooses the type by priority: use_default_aws, then session credentials (distributed only),
     * then a non-empty profile name, then use_password, else KEY. Example: a profile name together
     * with use_password=true gives PROFILE. Missing text values load as empty strings.
     */
    public void loadIAMAuthSettings(Map<String, String> authProperties) {
        if (CommonUtils.getBoolean(authProperties.get("iam.use_default_aws"), Boolean.FALSE)) {
            curConfigType = AWSAuthType.DEFAULT;
        } else if (DBWorkbench.isDistributed() && CommonUtils.toBoolean(authProperties.get("iam.use_session_credentials"))) {
            curConfigType = AWSAuthType.SESSION_CREDENTIALS;
        } else if (CommonUtils.isNotEmpty(CommonUtils.toString(authProperties.get("iam.profile_name")))) {
            curConfigType = AWSAuthType.PROFILE;
        } else if (CommonUtils.toBoolean(CommonUtils.toString(authProperties.get("iam.use_password")))) {
            curConfigType = AWSAuthType.USER_PASSWORD;
        } else {
            curConfigType = AWSAuthType.KEY;
        }
        awsAccessKeyText.setText(CommonUtils.notEmpty(authProperties.get("iam.aws_access_key")));
        awsSecretKeyText.setText(CommonUtils.notEmpty(authProperties.get("iam.aws_secret_key")));
        awsSessionTokenText.setText(CommonUtils.notEmpty(authProperties.get("iam.aws_session_token")));
        awsProfileNameCombo.setText(CommonUtils.notEmpty(authProperties.get("iam.profile_name")));
        iamAccountIdText.setText(CommonUtils.notEmpty(authProperties.get("iam.account_id")));
        iamRoleNameText.setText(CommonUtils.notEmpty(authProperties.get("iam.role_name")));
        rdsHostNameText.setText(CommonUtils.notEmpty(authProperties.get("iam.rds_host")));
        iamExternalIdText.setText(CommonUtils.notEmpty(authProperties.get("iam.external_id")));
        // Absent flags load as false, matching saveIAMAuthSettings, which writes these flags only
        // when true.
        iamSSOCheckbox.setSelection(CommonUtils.getBoolean(authProperties.get("iam.sso_over_cli"), Boolean.FALSE));
        use3rdPartyAccessCheckbox.setSelection(CommonUtils.getBoolean(authProperties.get("iam.cross_account_access"), Boolean.FALSE));
    }

    @Override
    public void saveSettings(@NotNull DBPDataSourceContainer dataSource) {
        // Runs the superclass save first, then replaces the auth properties with a map built only
        // from this form.
        super.saveSettings(dataSource);

        {
            // Auth properties
            DBPConnectionConfiguration configuration = dataSource.getConnectionConfiguration();

            Map<String, String> props = new LinkedHashMap<>();

            // Region is written before the IAM settings into the same map.
            saveRegionSettings(props);
            saveIAMAuthSettings(props);

            configuration.setAuthProperties(props);
            // The key checkbox answers for every type but USER_PASSWORD, whose own save-password
            // checkbox decides; a hidden key checkbox counts as selected.
            boolean isSavePasswordSelected = (savePasswordCheck != null && savePasswordCheck.isVisible() && savePasswordCheck.getSelection())
                || (!isPasswordApplicable() && (!awsSaveKeysCheck.isVisible() || awsSaveKeysCheck.getSelection()));
            // DEFAULT, PROFILE and SESSION_CREDENTIALS have no typed secrets, so for them the
            // save-password flag is always set true.
            boolean hasNoInteractiveCredentials = !isPasswordApplicable()
                && curConfigType != AWSAuthType.KEY;
            // Saving typed credentials also needs both the editing policy and local saving to
            // allow it.
            boolean canSaveCredentials = canEditCredentialsPerPolicy && isSavePasswordLocally();
            // Example: KEY with the key checkbox visible and unchecked, and the password checkbox
            // hidden, gives false || false, so the password is not saved; PROFILE gives true
            // whatever the checkboxes say.
            dataSource.setSavePassword(
                hasNoInteractiveCredentials || (canSaveCredentials && isSavePasswordSelected));
        }
    }

    /**
     * Writes the combo text even when empty; without a region combo no region key is written.
     */
    public void saveRegionSettings(Map<String, String> props) {
        if (this.regionCombo != null) {
            props.put("iam.region", this.regionCombo.getText());
        }
    }

    public void saveIAMAuthSettings(Map<String, String> props) {
        // Removes the listed keys first, so a reused map does not keep values written earlier for
        // another type.
        props.remove("iam.use_session_credentials");
        props.remove("iam.use_default_aws");
        props.remove("iam.aws_access_key");
        props.remove("iam.aws_secret_key");
        props.remove("iam.profile_name");
        props.remove("iam.aws_secret_name");
        props.remove("iam.account_id");
        props.remove("iam.role_name");
        props.remove("iam.rds_host");
        props.remove("iam.external_id");
        props.remove("iam.sso_over_cli");
        props.remove("iam.cross_account_access");

        if (curConfigType == AWSAuthType.KEY) {
            // Keys and session token are stored only when saving is checked or in prompt mode;
            // otherwise none of them are written.
            if (awsSaveKeysCheck.getSelection() || credentialsPromptMode) {
                props.put("iam.aws_access_key", awsAccessKeyText.getText());
                props.put("iam.aws_secret_key", awsSecretKeyText.getText());
                props.put("iam.aws_session_token", awsSessionTokenText.getText());
            }
        } else if (curConfigType == AWSAuthType.PROFILE) {
            props.put("iam.profile_name", awsProfileNameCombo.getText());
        } else if (curConfigType == AWSAuthType.DEFAULT) {
            props.put("iam.use_default_aws", String.valueOf(true));
        } else if (curConfigType == AWSAuthType.SESSION_CREDENTIALS) {
            props.put("iam.use_session_credentials", String.valueOf(true));
        } else if (curConfigType == AWSAuthType.USER_PASSWORD) {
            props.put("iam.use_password", String.valueOf(true));
        }

        // Written whenever the checkbox is selected, even if it is hidden.
        if (useAwsSecretsManagerCheckbox.getSelection()) {
            props.put("iam.aws_secret_name", iamSecretNameText.getText());
        }

        // Empty account ID, role name and external ID are omitted; the RDS host below is always
        // written, even as an empty string.
        String accountId = iamAccountIdText.getText();
        if (!CommonUtils.isEmpty(accountId)) {
            props.put("iam.account_id", accountId);
        }
        String roleName = iamRoleNameText.getText();
        if (!CommonUtils.isEmpty(roleName)) {
            props.put("iam.role_name", roleName);
        }
        props.put("iam.rds_host", rdsHostNameText.getText());
        String externalId = iamExternalIdText.getText();
        if (!CommonUtils.isEmpty(externalId)) {
            props.put("iam.external_id", externalId);
        }

        // Flags are written only when true; absence reads back as false.
        if (iamSSOCheckbox.getSelection()) {
            props.put("iam.sso_over_cli", String.valueOf(true));
        }
        if (use3rdPartyAccessCheckbox.getSelection()) {
            props.put("iam.cross_account_access", String.valueOf(true));
        }
    }

    @Override
    public void resetSettings(@NotNull DBPDataSourceContainer dataSource) {
        loadIAMAuthSettings(dataSource.getConnectionConfiguration().getAuthProperties());
        updateControls();
    }

    /**
     * KEY, USER_PASSWORD, DEFAULT and SESSION_CREDENTIALS are always complete; PROFILE needs a
     * selected profile item, and any other type is incomplete.
     */
    public boolean isComplete() {
        if (AWSAuthType.KEY == curConfigType || AWSAuthType.USER_PASSWORD == curConfigType) {
            return true;
        }
        if (AWSAuthType.DEFAULT == curConfigType || AWSAuthType.SESSION_CREDENTIALS == curConfigType) {
            return true;
        }

        if (AWSAuthType.PROFILE == curConfigType) {
            return awsProfileNameCombo.getSelectionIndex() >= 0;
        } else {
            return false;
        }
    }

    /**
     * Forced saving follows the static credentials flag; subclasses may override it.
     */
    protected boolean isForceSaveCredentials() {
        return staticCredentials;
    }

    /**
     * Re-selects the current type in the combo and reapplies visibility, for use after
     * curConfigType changes outside the combo.
     */
    public void updateControls() {
        authTypeCombo.select(authTypes.indexOf(curConfigType));
        changeAuthType(curConfigType);
    }

}
