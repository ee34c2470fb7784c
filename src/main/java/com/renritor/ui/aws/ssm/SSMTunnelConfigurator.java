/*
 * Builds the settings panel for an SSM tunnel handler and moves its values between the widgets and
 * a DBWHandlerConfiguration. createControl must run first, because loadSettings, saveSettings and
 * isComplete all use the widget fields and the credsConfig it assigns. Instance id, region,
 * document and debug flag are stored as plain properties under "ssm.*" keys. AWS credentials are
 * handled by an embedded AuthModelAWSConfigurator, which reads and writes the secure properties
 * instead. Whether the panel counts as complete is decided by that credentials part alone.
 */
package com.renritor.ui.aws.ssm;

import com.renritor.net.aws.ssm.SSMTunnelImpl;
import com.renritor.ui.auth.aws.AuthModelAWSConfigurator;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.net.DBWHandlerConfiguration;
import org.jkiss.dbeaver.ui.DBeaverIcons;
import org.jkiss.dbeaver.ui.IObjectPropertyConfigurator;
import org.jkiss.dbeaver.ui.ShellUtils;
import org.jkiss.dbeaver.ui.UIIcon;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.utils.RuntimeUtils;
import org.jkiss.utils.CommonUtils;

public class SSMTunnelConfigurator implements IObjectPropertyConfigurator<Object, DBWHandlerConfiguration> {

    private static final Log log = Log.getLog(SSMTunnelConfigurator.class);

    /**
     * Credentials sub-panel. It is created in createControl and then shared by the load, save,
     * reset and completeness methods.
     */
    private AuthModelAWSConfigurator credsConfig;
    private Text ec2InstanceIdText;
    private Combo ec2InstanceRegionCombo;
    private Text ssmDocumentText;
    private Button debugCheck;
    private Button openLogFolderButton;

    public SSMTunnelConfigurator() {
    }

    @Override
    public void createControl(Composite parent, Object object, Runnable propertyChangeListener) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(1, false));
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));

        // Two columns, so each label sits beside its field.
        Composite ssmGroup = UIUtils.createTitledComposite(composite, SSMMessages.ssm_preferences_group_label, 2, GridData.FILL_HORIZONTAL);

        ec2InstanceIdText = UIUtils.createLabelText(ssmGroup, SSMMessages.ssm_preferences_instance_id_label, null);
        // SWT.DROP_DOWN without READ_ONLY keeps the combo editable, so any region text can be
        // typed in. No items are added to it here.
        ec2InstanceRegionCombo = UIUtils.createLabelCombo(ssmGroup, SSMMessages.ssm_preferences_instance_region_label, SSMMessages.ssm_preferences_instance_region_tooltip, SWT.DROP_DOWN);
        ssmDocumentText = UIUtils.createLabelText(ssmGroup, SSMMessages.ssm_preferences_document_label, null);
        ssmDocumentText.setMessage(SSMMessages.ssm_preferences_document_message);
        // The tooltip template gets the two document names, each wrapped in single quotes, as its
        // {0} and {1} bindings.
        ssmDocumentText.setToolTipText(NLS.bind(SSMMessages.ssm_preferences_document_tooltip, "'%s'".formatted("AWS-StartPortForwardingSession"), "'%s'".formatted("AWS-StartPortForwardingSessionToRemoteHost")));
        // Add debug checkbox and initialize button
        debugCheck = UIUtils.createCheckbox(ssmGroup, "Debug connection", "Dump AWS CLI SSM tunnel output to log file '" + SSMTunnelImpl.getDebugLogFile().getFileName() + "'", false,1);
        // Opens the folder that holds the debug log file, taken as the parent of the log file
        // path.
        openLogFolderButton = UIUtils.createPushButton(ssmGroup, null, DBeaverIcons.getImage(UIIcon.FILE), SelectionListener.widgetSelectedAdapter(e -> {
            ShellUtils.showInSystemExplorer(
                    SSMTunnelImpl.getDebugLogFile().getParent().toString()
            );
        }));
        // Keeps the folder button enabled only while debugging is checked. This covers user
        // clicks; loadSettings sets the initial state.
        debugCheck.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
            openLogFolderButton.setEnabled(debugCheck.getSelection());
        }));

        credsConfig = new AuthModelAWSConfigurator();
        credsConfig.setDatabaseConfiguration(false);
        // The credentials panel goes into the outer composite, below the SSM group, and reports
        // changes to the same listener.
        credsConfig.createControl(composite, null, propertyChangeListener);
        credsConfig.initAuthTypes();

        // The install note and its links are shown only on Windows.
        if (RuntimeUtils.isWindows()) {
            UIUtils.createLabelSeparator(composite, SWT.HORIZONTAL);
            UIUtils.createLink(
                composite,
        "Note: You have to have <a>AWS CLI</a> and <a>Session Manager Plugin</a> installed",
                SelectionListener.widgetSelectedAdapter(e -> {
                    // The clicked anchor's text picks the page: "AWS CLI" opens the CLI install
                    // guide, and any other anchor opens the plugin install guide.
                    String linkURL = "AWS CLI".equals(e.text) ?
                            "https://docs.aws.amazon.com/cli/latest/userguide/getting-started-install.html" :
                            "https://docs.aws.amazon.com/systems-manager/latest/userguide/session-manager-working-with-install-plugin.html";
                    UIUtils.openWebBrowser(linkURL);
                })
            );
        }
    }

    @Override
    public void loadSettings(DBWHandlerConfiguration configuration) {
        // notEmpty keeps a missing property from reaching setText as null.
        ec2InstanceIdText.setText(CommonUtils.notEmpty(configuration.getStringProperty("ssm.instance.id")));
        ec2InstanceRegionCombo.setText(CommonUtils.notEmpty(configuration.getStringProperty("ssm.instance.region")));
        ssmDocumentText.setText(CommonUtils.notEmpty(configuration.getStringProperty("ssm.document")));
        // Set debug checkbox value
        debugCheck.setSelection(CommonUtils.toBoolean(configuration.getStringProperty("ssm.debug")));
        // Needed here because setSelection from code does not fire the checkbox's selection
        // listener.
        openLogFolderButton.setEnabled(debugCheck.getSelection());
        // Credentials are read from the secure properties, not from the plain ones above.
        credsConfig.loadIAMAuthSettings(configuration.getSecureProperties());
        credsConfig.updateControls();
    }

    @Override
    public void saveSettings(DBWHandlerConfiguration configuration) {
        // Raw widget text is stored as-is, so empty strings are saved too and nothing is trimmed
        // or checked.
        configuration.setProperty("ssm.instance.id", ec2InstanceIdText.getText());
        configuration.setProperty("ssm.instance.region", ec2InstanceRegionCombo.getText());
        configuration.setProperty("ssm.document", ssmDocumentText.getText());
        // Save debug checkbox value
        configuration.setProperty("ssm.debug", debugCheck.getSelection());
        credsConfig.saveIAMAuthSettings(configuration.getSecureProperties());
    }

    @Override
    public void resetSettings(DBWHandlerConfiguration configuration) {
        // Only the credentials are reset, and only when a data source is attached; the SSM fields
        // keep their current text.
        final DBPDataSourceContainer dataSource = configuration.getDataSource();
        if (dataSource != null) {
            credsConfig.resetSettings(dataSource);
        }
    }

    @Override
    public boolean isComplete() {
        // The SSM fields play no part here, so an empty instance id still counts as complete if
        // the credentials do.
        return credsConfig.isComplete();
    }
}
