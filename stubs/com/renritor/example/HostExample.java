// Stands in for the host tool that loads the plug-in: opens one of its pages as the host would,
// on settings read from a properties file; OK saves them, writes them back to the file and prints
// them, Cancel prints nothing.
// Usage: HostExample auth|ssm|provider|prefs [settings.properties]
package com.renritor.example;

import com.renritor.net.auth.aws.AuthModelAWSAbstract;
import com.renritor.net.auth.aws.AuthModelAWSCredentials;
import com.renritor.net.auth.aws.AuthModelAWSPreferences;
import com.renritor.net.auth.aws.AuthModelAWSRDS;
import com.renritor.net.aws.provider.AwsParametersProviderConfiguration;
import com.renritor.ui.auth.aws.AuthModelAWSConfigurator;
import com.renritor.ui.auth.aws.prefs.PrefPageAwsConfiguration;
import com.renritor.ui.auth.aws.provider.AwsSecretParameterProviderConfigurator;
import com.renritor.ui.aws.ssm.SSMTunnelConfigurator;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.net.DBWHandlerConfiguration;
import org.jkiss.dbeaver.model.preferences.DBPPreferenceStore;
import org.jkiss.dbeaver.ui.IObjectPropertyConfigurator;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.utils.CommonUtils;

public final class HostExample {

    public static void main(String[] args) throws IOException {
        String page = args.length > 0 ? args[0] : "auth";
        Path file = args.length > 1 ? Path.of(args[1]) : null;
        Map<String, String> settings = new LinkedHashMap<>();
        if (file != null && Files.exists(file)) {
            Properties properties = new Properties();
            try (Reader reader = Files.newBufferedReader(file)) {
                properties.load(reader);
            }
            properties.stringPropertyNames().stream().sorted().forEach(name -> settings.put(name, properties.getProperty(name)));
        }
        Display display = new Display();
        Map<String, String> saved = switch (page) {
            case "auth" -> openAuth(display, settings);
            case "ssm" -> openSSM(display, settings);
            case "provider" -> openProvider(display, settings);
            case "prefs" -> openPreferences();
            default -> throw new IllegalArgumentException("Unknown page '" + page + "': auth, ssm, provider or prefs");
        };
        display.dispose();
        if (saved == null) {
            return;
        }
        if (file != null) {
            Properties properties = new Properties();
            properties.putAll(saved);
            try (Writer writer = Files.newBufferedWriter(file)) {
                properties.store(writer, null);
            }
        }
        saved.forEach((name, value) -> System.out.println(name + "=" + value));
    }

    private static DBPDataSourceContainer newConnection() {
        DBPConnectionConfiguration configuration = new DBPConnectionConfiguration();
        configuration.setAuthModel(new AuthModelAWSRDS());
        return new DBPDataSourceContainer(configuration);
    }

    private static Map<String, String> openAuth(Display display, Map<String, String> settings) {
        DBPDataSourceContainer dataSource = newConnection();
        DBPConnectionConfiguration configuration = dataSource.getConnectionConfiguration();
        configuration.setUserName(settings.get("user"));
        configuration.setUserPassword(settings.get("password"));
        dataSource.setSavePassword(CommonUtils.toBoolean(settings.get("save-password")));
        settings.forEach((name, value) -> {
            if (name.startsWith("iam.")) {
                configuration.setAuthProperty(name, value);
            }
        });
        return open(display, new AuthModelAWSConfigurator(), configuration.getAuthModel(), dataSource, () -> {
            Map<String, String> result = new LinkedHashMap<>();
            result.put("user", CommonUtils.notEmpty(configuration.getUserName()));
            result.put("password", CommonUtils.notEmpty(configuration.getUserPassword()));
            result.put("save-password", String.valueOf(dataSource.isSavePassword()));
            result.putAll(configuration.getAuthProperties());
            return result;
        });
    }

    private static Map<String, String> openSSM(Display display, Map<String, String> settings) {
        DBWHandlerConfiguration handler = new DBWHandlerConfiguration(newConnection());
        settings.forEach((name, value) -> {
            if (name.startsWith("iam.")) {
                handler.getSecureProperties().put(name, value);
            } else {
                handler.setProperty(name, value);
            }
        });
        return open(display, new SSMTunnelConfigurator(), handler, handler, () -> {
            Map<String, String> result = new LinkedHashMap<>();
            handler.getProperties().forEach((name, value) -> result.put(name, String.valueOf(value)));
            result.putAll(handler.getSecureProperties());
            return result;
        });
    }

    private static Map<String, String> openProvider(Display display, Map<String, String> settings) {
        AuthModelAWSCredentials credentials = new AuthModelAWSCredentials();
        AuthModelAWSAbstract.loadCredentialsFromMap(credentials, settings);
        AwsParametersProviderConfiguration configuration = new AwsParametersProviderConfiguration("aws");
        configuration.setCredentials(credentials);
        return open(display, new AwsSecretParameterProviderConfigurator(), configuration, configuration, () -> {
            Map<String, String> result = new LinkedHashMap<>();
            AuthModelAWSAbstract.saveCredentialsToMap(configuration.getCredentials(), result);
            return result;
        });
    }

    private static Map<String, String> openPreferences() {
        PreferenceManager manager = new PreferenceManager();
        manager.addToRoot(new PreferenceNode("aws", new PrefPageAwsConfiguration()));
        if (new PreferenceDialog(null, manager).open() != Window.OK) {
            return null;
        }
        DBPPreferenceStore store = AuthModelAWSPreferences.getPreferences();
        Map<String, String> result = new LinkedHashMap<>();
        result.put("aws.cli.executable", store.getString("aws.cli.executable"));
        result.put("aws.ssm.plugin.folder", store.getString("aws.ssm.plugin.folder"));
        return result;
    }

    /**
     * The host's dialog: the page on a two-column GridLayout, with OK enabled only while the page
     * is complete. Returns what OK saved, or null on Cancel.
     */
    private static <O, S> Map<String, String> open(Display display, IObjectPropertyConfigurator<O, S> configurator,
                                                   O object, S settings, Supplier<Map<String, String>> result) {
        Shell shell = new Shell(display);
        shell.setText("AWS settings");
        shell.setLayout(new GridLayout(1, false));
        Composite page = new Composite(shell, SWT.NONE);
        page.setLayout(new GridLayout(2, false));
        page.setLayoutData(new GridData(GridData.FILL_BOTH));
        Composite buttons = UIUtils.createComposite(shell, 2);
        buttons.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
        AtomicReference<Map<String, String>> saved = new AtomicReference<>();
        Button ok = UIUtils.createPushButton(buttons, "OK", null, SelectionListener.widgetSelectedAdapter(e -> {
            configurator.saveSettings(settings);
            saved.set(result.get());
            shell.close();
        }));
        UIUtils.createPushButton(buttons, "Cancel", null, SelectionListener.widgetSelectedAdapter(e -> shell.close()));
        Runnable updateButtons = () -> ok.setEnabled(configurator.isComplete());
        configurator.createControl(page, object, updateButtons);
        configurator.loadSettings(settings);
        updateButtons.run();
        shell.pack();
        shell.open();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        return saved.get();
    }
}
