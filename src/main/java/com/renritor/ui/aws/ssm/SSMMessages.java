/*
 * Holds the UI strings for the SSM settings panel as static fields. NLS fills each field from the
 * named properties bundle when the class loads.
 */
package com.renritor.ui.aws.ssm;

import org.eclipse.osgi.util.NLS;

public class SSMMessages extends NLS {
    /**
     * Bundle base name. NLS looks up the properties file at this path and matches its keys to the
     * field names below.
     */
    private static final String BUNDLE_NAME = "com.renritor.ui.aws.ssm.SSMMessages";
    public static String ssm_preferences_group_label;
    public static String ssm_preferences_instance_id_label;
    public static String ssm_preferences_instance_region_label;
    public static String ssm_preferences_instance_region_tooltip;
    public static String ssm_preferences_document_label;
    public static String ssm_preferences_document_message;
    public static String ssm_preferences_document_tooltip;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, SSMMessages.class);
    }
}
