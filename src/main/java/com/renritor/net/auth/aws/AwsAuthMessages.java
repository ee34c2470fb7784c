package com.renritor.net.auth.aws;

import java.util.ResourceBundle;

/**
 * Names and descriptions of the AWS auth model properties, read from the bundle beside this class
 * under the keys "property.name" and "property.description".
 */
public final class AwsAuthMessages {
    /**
     * Loaded when the class is initialised, so a missing bundle fails that initialisation.
     */
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle(AwsAuthMessages.class.getName());

    private AwsAuthMessages() {
    }

    /**
     * A property without a .name or .description entry throws MissingResourceException.
     */
    public static String getName(String property) {
        return BUNDLE.getString(property + ".name");
    }

    public static String getDescription(String property) {
        return BUNDLE.getString(property + ".description");
    }
}
