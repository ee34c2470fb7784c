package com.renritor.net.auth.aws;

import java.util.Map;

import org.jkiss.dbeaver.model.access.DBAAuthModel;

/**
 * Base of the AWS auth models; credentials move to and from the iam.* property map here.
 */
public abstract class AuthModelAWSAbstract<C> implements DBAAuthModel<C> {

    public abstract boolean supportsRegion();

    public abstract boolean supportsDatabaseUser();

    /**
     * Puts every value the credentials hold into the map under its iam.* key.
     */
    public static void saveCredentialsToMap(AuthModelAWSCredentials credentials, Map<String, String> map) {
        // Only PROPERTY_NAMES are copied, and null values are skipped. Keys the credentials lack
        // stay in the map as they were, so a caller passes an empty map to drop them.
        for (String name : AuthModelAWSCredentials.PROPERTY_NAMES) {
            String value = credentials.values.get(name);
            if (value != null) {
                map.put(name, value);
            }
        }
    }

    /**
     * Takes every iam.* value from the map; a key that the map lacks clears its value.
     */
    public static void loadCredentialsFromMap(AuthModelAWSCredentials credentials, Map<String, String> map) {
        // Cleared first so that a key missing from the map leaves no old value. Keys outside
        // PROPERTY_NAMES are ignored.
        credentials.values.clear();
        for (String name : AuthModelAWSCredentials.PROPERTY_NAMES) {
            String value = map.get(name);
            if (value != null) {
                credentials.values.put(name, value);
            }
        }
    }
}
