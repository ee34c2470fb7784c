/*
 * Lets the user set where the AWS CLI executable and the Session Manager plugin folder live,
 * keeping both in the store from AuthModelAWSPreferences. createPreferenceContent builds the two
 * path fields and preloads them from the keys "aws.cli.executable" and "aws.ssm.plugin.folder".
 * performOk writes the same keys back and saves the store. performDefaults only clears the fields.
 * Both methods use the fields without null checks, so they rely on createPreferenceContent having
 * run first.
 */
package com.renritor.ui.auth.aws.prefs;

import com.renritor.net.auth.aws.AuthModelAWSPreferences;
import com.renritor.ui.auth.aws.AuthModelAWSMessages;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.jkiss.dbeaver.model.preferences.DBPPreferenceStore;
import org.jkiss.dbeaver.ui.ShellUtils;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.ui.controls.TextWithOpen;
import org.jkiss.dbeaver.ui.controls.TextWithOpenFile;
import org.jkiss.dbeaver.ui.controls.TextWithOpenFolder;
import org.jkiss.dbeaver.ui.preferences.AbstractPrefPage;
import org.jkiss.dbeaver.utils.HelpUtils;
import org.jkiss.dbeaver.utils.PrefUtils;
import org.jkiss.dbeaver.utils.RuntimeUtils;

public class PrefPageAwsConfiguration extends AbstractPrefPage implements IWorkbenchPreferencePage {

    public static final String PAGE_ID = "com.renritor.preferences.aws";

    /**
     * Both fields are null until createPreferenceContent creates them.
     */
    private TextWithOpen awsCliExecutablePath;
    private TextWithOpen awsSsmPluginFolderPath;

    public PrefPageAwsConfiguration() {
        setTitle("AWS preferences");
    }

    @Override
    public void init(IWorkbench workbench) {

    }

    @Override
    protected Control createPreferenceContent(Composite parent) {
        // The group has two columns, with each label in the first and its input in the second,
        // while the info labels span both columns.
        Composite cliGroup = UIUtils.createTitledComposite(parent, AuthModelAWSMessages.pref_aws_config_cli_group, 2,
            GridData.FILL_HORIZONTAL);

        UIUtils.createControlLabel(cliGroup, AuthModelAWSMessages.pref_aws_config_cli_executable_label);

        // The "*" filter lets the file dialog pick a file with any name, since executables may
        // have no extension.
        awsCliExecutablePath = new TextWithOpenFile(cliGroup, AuthModelAWSMessages.pref_aws_config_cli_executable_title, new String[]{"*"}, true, false);
        awsCliExecutablePath.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

        // setMessage only shows a grey hint of a usual install path when the field is empty; this
        // hint is never stored.
        awsCliExecutablePath.getTextControl().setMessage(RuntimeUtils.isWindows() ?
            "C:\\Program Files\\Amazon\\AWSCLIV2\\aws.exe" : "/usr/local/bin/aws");
        // The field starts with the value now in the store, under the same key that performOk
        // writes.
        awsCliExecutablePath.setText(
            AuthModelAWSPreferences.getPreferences().getString("aws.cli.executable"));
        UIUtils.createInfoLabel(cliGroup, AuthModelAWSMessages.pref_aws_config_cli_tip,
            GridData.FILL_HORIZONTAL, 2);

        UIUtils.createControlLabel(cliGroup, AuthModelAWSMessages.pref_aws_config_ssm_plugin_path_label);

        awsSsmPluginFolderPath = new TextWithOpenFolder(cliGroup, AuthModelAWSMessages.pref_aws_config_ssm_plugin_path_title);
        awsSsmPluginFolderPath.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        awsSsmPluginFolderPath.getTextControl().setMessage(RuntimeUtils.isWindows() ?
            "C:\\Program Files\\Amazon\\SessionManagerPlugin\\bin" :
            "/usr/local/sessionmanagerplugin/bin"
        );
        awsSsmPluginFolderPath.setText(
            AuthModelAWSPreferences.getPreferences().getString("aws.ssm.plugin.folder"));

        UIUtils.createInfoLabel(cliGroup, AuthModelAWSMessages.pref_aws_config_ssm_tip,
            GridData.FILL_HORIZONTAL, 2);
        // The link text comes from a message with anchor tags bound in, and a click opens the
        // external help reference "AWS-SSO".
        Link ssoDocsLink = new Link(cliGroup, SWT.NONE);
        ssoDocsLink.setText(
            NLS.bind(AuthModelAWSMessages.pref_aws_config_cli_link, "<a>","</a>")
        );
        ssoDocsLink.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
            ShellUtils.launchProgram(HelpUtils.getHelpExternalReference("AWS-SSO"));
        }));

        // The group itself serves as the page's content control.
        return cliGroup;
    }

    @Override
    protected void performDefaults() {
        // Restoring defaults empties both fields but leaves the store alone; empty strings are
        // stored only if the user then presses OK.
        awsCliExecutablePath.setText("");
        awsSsmPluginFolderPath.setText("");
        super.performDefaults();
    }

    @Override
    public boolean performOk() {
        DBPPreferenceStore store = AuthModelAWSPreferences.getPreferences();
        // The raw field text is stored as typed, with no check that the path exists, and an empty
        // field stores an empty string.
        store.setValue("aws.cli.executable", awsCliExecutablePath.getText());
        store.setValue("aws.ssm.plugin.folder", awsSsmPluginFolderPath.getText());
        // The store is saved at once, so the paths persist even if the application exits before a
        // later save.
        PrefUtils.savePreferenceStore(store);
        return true;
    }
}
