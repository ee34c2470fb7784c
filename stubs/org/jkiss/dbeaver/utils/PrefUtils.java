// Stand-in for the host tool's preference helpers.
package org.jkiss.dbeaver.utils;

import java.io.IOException;

import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.preferences.DBPPreferenceStore;

public final class PrefUtils {
    private static final Log log = Log.getLog(PrefUtils.class);

    private PrefUtils() {
    }

    public static void savePreferenceStore(DBPPreferenceStore store) {
        try {
            store.save();
        } catch (IOException e) {
            log.error("Error saving preferences", e);
        }
    }
}
