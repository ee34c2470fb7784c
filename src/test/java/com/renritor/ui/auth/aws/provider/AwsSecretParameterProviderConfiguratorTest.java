/*
 * Drives the AWS Secrets Manager parameters page: credentials built from an iam.* map go in
 * through loadSettings, widgets are changed as a user would, and saveSettings must write the new
 * auth type, keys and region back. It also checks how an unknown provider id is shown, and that
 * the map helpers of AuthModelAWSAbstract keep every key in a round trip and clear absent ones.
 */
package com.renritor.ui.auth.aws.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renritor.net.auth.aws.AWSAuthType;
import com.renritor.net.auth.aws.AuthModelAWSAbstract;
import com.renritor.net.auth.aws.AuthModelAWSCredentials;
import com.renritor.net.aws.provider.AwsParametersProviderConfiguration;
import com.renritor.ui.SwtTest;
import com.renritor.ui.auth.aws.AuthModelAWSMessages;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AwsSecretParameterProviderConfiguratorTest {
    private final Shell shell = SwtTest.newShell();
    private final AwsSecretParameterProviderConfigurator page = new AwsSecretParameterProviderConfigurator();

    @AfterEach
    void closeShell() {
        SwtTest.dispose(shell);
    }

    private AwsParametersProviderConfiguration open(String providerId, Map<String, String> credentialValues) {
        AuthModelAWSCredentials credentials = new AuthModelAWSCredentials();
        // loadCredentialsFromMap clears first, so the credentials hold exactly the given keys.
        AuthModelAWSAbstract.loadCredentialsFromMap(credentials, credentialValues);
        AwsParametersProviderConfiguration configuration = new AwsParametersProviderConfiguration(providerId);
        configuration.setCredentials(credentials);
        // The page is built before loadSettings fills it.
        page.createControl(shell, configuration, () -> { });
        page.loadSettings(configuration);
        shell.open();
        return configuration;
    }

    private Combo regionCombo() {
        // Only the region list is expected to hold us-east-1.
        return SwtTest.find(shell, Combo.class, c -> c.indexOf("us-east-1") >= 0);
    }

    @Test
    void switchingToAccessKeySavesKeyAndRegion() {
        AwsParametersProviderConfiguration configuration = open("aws", Map.of("iam.region", "eu-west-1", "iam.profile_name", "dev"));
        assertEquals("eu-west-1", regionCombo().getText());
        assertEquals(AWSAuthType.PROFILE.getTitle(), SwtTest.authTypeCombo(shell).getText());
        // The profile combo lists dev and prod from the test config and must show dev.
        assertEquals("dev", SwtTest.find(shell, Combo.class, c -> c.indexOf("prod") >= 0).getText());
        assertNotNull(SwtTest.find(shell, Label.class, l -> l.getText().contains("AWS Secrets Manager")));

        SwtTest.select(SwtTest.authTypeCombo(shell), AWSAuthType.KEY.getTitle());
        SwtTest.textWithMessage(shell, AuthModelAWSMessages.model_iam_aws_access_key_help).setText("AKIAEXAMPLEKEY000003");
        // The region combo takes typed text, not only an item of its list.
        regionCombo().setText("us-east-1");
        page.saveSettings(configuration);

        Map<String, String> saved = new HashMap<>();
        AuthModelAWSAbstract.saveCredentialsToMap(configuration.getCredentials(), saved);
        // The region lives in the credentials, so this reads what saveSettings put there.
        assertEquals("us-east-1", configuration.getRegion());
        assertEquals("AKIAEXAMPLEKEY000003", saved.get("iam.aws_access_key"));
        assertFalse(saved.containsKey("iam.profile_name"));
    }

    @Test
    void unknownProviderIsNamedAndARegionIsNeeded() {
        open("no-such-provider", Map.of());
        // getProviderDescriptor throws for an id missing from its properties file; the page must
        // show this label instead of failing.
        assertNotNull(SwtTest.find(shell, Label.class, l -> l.getText().equals("Unknown parameters provider: no-such-provider")));
        // With no region stored the page is incomplete; typing one is enough.
        assertFalse(page.isComplete());
        regionCombo().setText("eu-west-1");
        assertTrue(page.isComplete());
    }

    @Test
    void credentialsMapRoundTripKeepsEveryKeyAndClearsAbsentOnes() {
        Map<String, String> values = new LinkedHashMap<>();
        // These are the fifteen keys of AuthModelAWSCredentials.PROPERTY_NAMES, each with a
        // distinct value.
        for (String key : new String[] {"iam.region", "iam.use_default_aws", "iam.use_session_credentials", "iam.use_password",
            "iam.profile_name", "iam.aws_access_key", "iam.aws_secret_key", "iam.aws_session_token", "iam.aws_secret_name",
            "iam.account_id", "iam.role_name", "iam.rds_host", "iam.external_id", "iam.sso_over_cli", "iam.cross_account_access"}) {
            values.put(key, key + "-value");
        }
        AuthModelAWSCredentials credentials = new AuthModelAWSCredentials();
        AuthModelAWSAbstract.loadCredentialsFromMap(credentials, values);
        Map<String, String> saved = new LinkedHashMap<>();
        AuthModelAWSAbstract.saveCredentialsToMap(credentials, saved);
        // Map.equals ignores order, so this checks only that every key and value survived.
        assertEquals(values, saved);

        saved.remove("iam.profile_name");
        // Loading clears the old values first, so the profile name from the previous load does not
        // stay.
        AuthModelAWSAbstract.loadCredentialsFromMap(credentials, saved);
        Map<String, String> again = new LinkedHashMap<>();
        AuthModelAWSAbstract.saveCredentialsToMap(credentials, again);
        assertFalse(again.containsKey("iam.profile_name"));
    }
}
