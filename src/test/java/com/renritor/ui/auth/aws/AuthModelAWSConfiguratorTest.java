/*
 * Drives the AWS auth page through its widgets as a user would and checks what it writes into the
 * data source's auth properties and save-password flag, which auth type the stored properties
 * select, when the page counts as complete, and when a stored user name and password are taken
 * over as access keys. JUnit builds a fresh instance for each test, so each test gets a new shell,
 * page and configuration.
 */
package com.renritor.ui.auth.aws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renritor.net.auth.aws.AWSAuthType;
import com.renritor.net.auth.aws.AuthModelAWSRDS;
import com.renritor.ui.SwtTest;

import java.util.Map;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.ui.internal.UIConnectionMessages;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AuthModelAWSConfiguratorTest {
    private final Shell shell = SwtTest.newShell();
    private final AuthModelAWSConfigurator configurator = new AuthModelAWSConfigurator();
    private final DBPConnectionConfiguration configuration = new DBPConnectionConfiguration();
    private final DBPDataSourceContainer dataSource = new DBPDataSourceContainer(configuration);

    @AfterEach
    void closeShell() {
        SwtTest.dispose(shell);
    }

    private void open(Map<String, String> authProperties) {
        open(authProperties, true);
    }

    /**
     * The auth model and properties are put in place before the page is built and loaded;
     * savePassword defaults to true.
     */
    private void open(Map<String, String> authProperties, boolean savePassword) {
        configuration.setAuthModel(new AuthModelAWSRDS());
        configuration.setAuthProperties(authProperties);
        dataSource.setSavePassword(savePassword);
        configurator.createControl(shell, configuration.getAuthModel(), () -> { });
        configurator.loadSettings(dataSource);
        shell.open();
    }

    @Test
    void switchingFromProfileToAccessKeySavesTheKeys() {
        // Starts on profile dev with a region, then switches to access keys: the keys and the
        // region must be saved and the profile name dropped.
        open(Map.of("iam.profile_name", "dev", "iam.region", "eu-west-1"));
        assertEquals(AWSAuthType.PROFILE, configurator.getAuthType());

        SwtTest.select(SwtTest.authTypeCombo(shell), AWSAuthType.KEY.getTitle());
        SwtTest.textWithMessage(shell, AuthModelAWSMessages.model_iam_aws_access_key_help).setText("AKIAEXAMPLEKEY000001");
        SwtTest.textWithMessage(shell, AuthModelAWSMessages.model_iam_aws_secret_key_help).setText("secret");
        configurator.saveSettings(dataSource);

        Map<String, String> saved = configuration.getAuthProperties();
        assertEquals("AKIAEXAMPLEKEY000001", saved.get("iam.aws_access_key"));
        assertEquals("secret", saved.get("iam.aws_secret_key"));
        assertEquals("eu-west-1", saved.get("iam.region"));
        assertFalse(saved.containsKey("iam.profile_name"));
        assertTrue(dataSource.isSavePassword());
    }

    @Test
    void databasePasswordIsNotSavedWhenSavePasswordIsUnticked() {
        open(Map.of("iam.use_password", "true"));
        // The data source starts with savePassword true; one click flips the box and saving must
        // clear the flag.
        SwtTest.click(SwtTest.find(shell, Button.class,
            b -> UIConnectionMessages.dialog_connection_wizard_final_checkbox_save_password.equals(b.getText())));
        configurator.saveSettings(dataSource);
        assertFalse(dataSource.isSavePassword());
    }

    @Test
    void staticKeysAreSavedWithoutTheDatabaseSection() {
        // Both flags are set before open, so they are in place when createControl builds the page.
        configurator.setDatabaseConfiguration(false);
        configurator.setStaticCredentials(true);
        // Keys are saved even though savePassword is false here.
        open(Map.of(), false);
        SwtTest.textWithMessage(shell, AuthModelAWSMessages.model_iam_aws_access_key_help).setText("AKIAEXAMPLEKEY000003");
        configurator.saveSettings(dataSource);
        assertEquals("AKIAEXAMPLEKEY000003", configuration.getAuthProperties().get("iam.aws_access_key"));
    }

    @Test
    void storedPropertiesPickTheAuthType() {
        open(Map.of());
        // No stored properties select access keys.
        assertEquals(AWSAuthType.KEY, configurator.getAuthType());
        Map<Map<String, String>, AWSAuthType> cases = Map.of(
            Map.of("iam.use_default_aws", "true", "iam.profile_name", "dev"), AWSAuthType.DEFAULT,
            // Session credentials only count in a distributed host; this one is a desktop host.
            Map.of("iam.use_session_credentials", "true"), AWSAuthType.KEY,
            Map.of("iam.profile_name", "dev", "iam.use_password", "true"), AWSAuthType.PROFILE,
            Map.of("iam.use_password", "true"), AWSAuthType.USER_PASSWORD);
        // Map.of gives no order, so each case reloads the same page and must not depend on the one
        // before.
        cases.forEach((properties, type) -> {
            configurator.loadIAMAuthSettings(properties);
            assertEquals(type, configurator.getAuthType(), properties.toString());
        });
        // System properties are JVM-wide; finally clears this one so later tests see a desktop
        // host again.
        System.setProperty("host.distributed", "true");
        try {
            configurator.loadIAMAuthSettings(Map.of("iam.use_session_credentials", "true"));
            assertEquals(AWSAuthType.SESSION_CREDENTIALS, configurator.getAuthType());
        } finally {
            System.clearProperty("host.distributed");
        }
    }

    @Test
    void profileIsCompleteOnlyWithAProfileFromTheList() {
        // unknown is not among the profiles dev and prod from the test config, so the page is
        // incomplete until prod is chosen.
        open(Map.of("iam.profile_name", "unknown"));
        assertEquals(AWSAuthType.PROFILE, configurator.getAuthType());
        assertFalse(configurator.isComplete());
        SwtTest.select(SwtTest.find(shell, Combo.class, c -> c.indexOf("prod") >= 0), "prod");
        assertTrue(configurator.isComplete());
    }

    @Test
    void onlyUserNameAndPasswordOfKeyLengthAreTakenOverAsKeys() {
        // The user name is 20 characters and the password 40, so both move into the key fields.
        configuration.setUserName("AKIAEXAMPLEKEY000002");
        configuration.setUserPassword("s".repeat(40));
        open(Map.of());
        assertEquals(AWSAuthType.KEY, configurator.getAuthType());
        assertEquals("AKIAEXAMPLEKEY000002", SwtTest.textWithMessage(shell, AuthModelAWSMessages.model_iam_aws_access_key_help).getText());
        assertEquals("s".repeat(40), SwtTest.textWithMessage(shell, AuthModelAWSMessages.model_iam_aws_secret_key_help).getText());

        // A 6-character user name and a 39-character password are not taken over; reloading the
        // same page leaves both key fields empty.
        configuration.setUserName("dbuser");
        configuration.setUserPassword("s".repeat(39));
        configurator.loadSettings(dataSource);
        assertEquals("", SwtTest.textWithMessage(shell, AuthModelAWSMessages.model_iam_aws_access_key_help).getText());
        assertEquals("", SwtTest.textWithMessage(shell, AuthModelAWSMessages.model_iam_aws_secret_key_help).getText());
    }
}
