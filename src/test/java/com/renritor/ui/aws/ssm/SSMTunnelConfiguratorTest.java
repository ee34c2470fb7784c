/*
 * Drives the SSM tunnel page: tunnel settings are plain handler properties, while the AWS
 * credentials are iam.* entries in the handler's secure properties. One test edits both and checks
 * what saveSettings writes back; the other checks that resetSettings replaces the tunnel's
 * credentials with those of the data source.
 */
package com.renritor.ui.aws.ssm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renritor.net.auth.aws.AWSAuthType;
import com.renritor.net.auth.aws.AuthModelAWSRDS;
import com.renritor.ui.SwtTest;
import com.renritor.ui.auth.aws.AuthModelAWSMessages;

import java.util.Map;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.net.DBWHandlerConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SSMTunnelConfiguratorTest {
    private final Shell shell = SwtTest.newShell();
    private final SSMTunnelConfigurator page = new SSMTunnelConfigurator();
    private final DBPConnectionConfiguration connection = new DBPConnectionConfiguration();
    /**
     * The handler belongs to a data source built on connection, whose auth properties
     * resetSettings takes.
     */
    private final DBWHandlerConfiguration handler = new DBWHandlerConfiguration(new DBPDataSourceContainer(connection));

    @AfterEach
    void closeShell() {
        SwtTest.dispose(shell);
    }

    private void open() {
        connection.setAuthModel(new AuthModelAWSRDS());
        // Every test starts the tunnel on profile dev.
        handler.getSecureProperties().put("iam.profile_name", "dev");
        page.createControl(shell, handler, () -> { });
        page.loadSettings(handler);
        shell.open();
    }

    @Test
    void editedTunnelSettingsAreSavedBack() {
        handler.setProperty("ssm.instance.id", "i-0123456789");
        handler.setProperty("ssm.instance.region", "eu-west-1");
        handler.setProperty("ssm.document", "AWS-StartPortForwardingSession");
        handler.setProperty("ssm.debug", "true");
        open();
        // Found by its loaded value, so this also checks that loadSettings filled it.
        Text instanceId = SwtTest.find(shell, Text.class, t -> t.getText().equals("i-0123456789"));
        Button debug = SwtTest.find(shell, Button.class, b -> b.getText().equals("Debug connection"));
        // The log folder button is taken as the first button with an image.
        Button logFolder = SwtTest.find(shell, Button.class, b -> b.getImage() != null);
        assertTrue(debug.getSelection());
        // With debug on, the log folder button is enabled; unticking debug must disable it.
        assertTrue(logFolder.getEnabled());
        assertEquals(AWSAuthType.PROFILE.getTitle(), SwtTest.authTypeCombo(shell).getText());

        instanceId.setText("i-9876543210");
        SwtTest.click(debug);
        assertFalse(logFolder.getEnabled());
        SwtTest.select(SwtTest.authTypeCombo(shell), AWSAuthType.KEY.getTitle());
        SwtTest.textWithMessage(shell, AuthModelAWSMessages.model_iam_aws_access_key_help).setText("AKIAEXAMPLEKEY000004");
        page.saveSettings(handler);

        assertEquals("i-9876543210", handler.getStringProperty("ssm.instance.id"));
        assertEquals("eu-west-1", handler.getStringProperty("ssm.instance.region"));
        assertEquals("AWS-StartPortForwardingSession", handler.getStringProperty("ssm.document"));
        // The unticked box is saved as the string false.
        assertEquals("false", handler.getStringProperty("ssm.debug"));
        // Keys go to the secure properties and the old profile name must be gone.
        assertEquals("AKIAEXAMPLEKEY000004", handler.getSecureProperties().get("iam.aws_access_key"));
        assertFalse(handler.getSecureProperties().containsKey("iam.profile_name"));
    }

    @Test
    void resetTakesTheCredentialsOfTheDataSource() {
        // The data source uses the default chain while the tunnel holds profile dev.
        connection.setAuthProperties(Map.of("iam.use_default_aws", "true"));
        open();
        page.resetSettings(handler);
        // Reset must show the data source's type, DEFAULT, not the tunnel's profile.
        assertEquals(AWSAuthType.DEFAULT.getTitle(), SwtTest.authTypeCombo(shell).getText());
        page.saveSettings(handler);
        assertEquals("true", handler.getSecureProperties().get("iam.use_default_aws"));
        // Saving after reset must drop the profile name the tunnel had.
        assertFalse(handler.getSecureProperties().containsKey("iam.profile_name"));
    }
}
