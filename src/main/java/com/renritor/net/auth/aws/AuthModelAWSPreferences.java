package com.renritor.net.auth.aws;

import java.nio.file.Path;

import org.jkiss.dbeaver.model.preferences.DBPPreferenceStore;
import org.jkiss.dbeaver.model.preferences.FilePreferenceStore;

/**
 * The AWS plug-in's preference store, kept in a file under the user's home and loaded on first use.
 */
public final class AuthModelAWSPreferences {
    private static DBPPreferenceStore preferences;

    private AuthModelAWSPreferences() {
    }

    public static synchronized DBPPreferenceStore getPreferences() {
        if (preferences == null) {
            // user.home is read only on the first call, so a later change to it does not move the
            // store. Tests read this same path.
            preferences = new FilePreferenceStore(Path.of(System.getProperty("user.home"), ".renritor", "aws-auth.prefs"));
        }
        return preferences;
    }
}
