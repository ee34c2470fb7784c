/*
 * Holds the localized strings for the AWS authentication model controls and the AWS preference
 * page. When the class loads, the static block calls NLS.initializeMessages, which fills the plain
 * public static String fields from a resource bundle. The final fields instead get their text at
 * class initialization from AwsAuthMessages lookups by property key. Callers read the fields
 * directly, and nothing ever creates an instance.
 */
package com.renritor.ui.auth.aws;

import com.renritor.net.auth.aws.AwsAuthMessages;

import org.eclipse.osgi.util.NLS;

public class AuthModelAWSMessages extends NLS {

    /**
     * The bundle name is the fully qualified class name, so NLS looks for the properties file
     * beside this class in the same package.
     */
    static final String BUNDLE_NAME = AuthModelAWSMessages.class.getName();

    public static String model_iam_database_username;

    public static String model_iam_database_username_tip;

    /**
     * Final fields like this one take their label from AwsAuthMessages by key rather than from
     * this class's bundle.
     */
    public static final String model_iam_region = AwsAuthMessages.getName("region");

    public static String model_iam_region_help;

    public static final String model_iam_aws_access_key = AwsAuthMessages.getName("awsAccessKey");

    public static String model_iam_aws_access_key_help;

    public static final String model_iam_aws_secret_key = AwsAuthMessages.getName("awsSecretKey");

    public static String model_iam_aws_secret_key_help;

    public static final String model_iam_aws_session_token = AwsAuthMessages.getName("awsSessionToken");

    public static String model_iam_aws_session_token_help;

    public static final String model_iam_auth_type = AwsAuthMessages.getName("authType");

    public static String model_iam_auth_type_tip;

    public static final String model_iam_aws_profile_name = AwsAuthMessages.getName("profileName");

    public static String model_iam_aws_profile_name_tip;

    public static final String model_iam_aws_account_id = AwsAuthMessages.getName("awsAssumeAccountId");

    /**
     * The tip uses the description of the same key whose name gives the label above.
     */
    public static final String model_iam_aws_account_id_tip = AwsAuthMessages.getDescription("awsAssumeAccountId");

    public static String model_iam_aws_role_name;

    public static String model_iam_aws_role_name_message;

    /**
     * Only the tip comes from AwsAuthMessages; the role name label and message above are plain
     * fields filled from this class's bundle.
     */
    public static final String model_iam_aws_role_name_tip = AwsAuthMessages.getDescription("awsAssumeRoleName");

    public static String model_rds_host_name;

    public static String model_rds_host_name_message;

    public static String model_rds_host_name_tip;

    public static final String model_iam_aws_external_id = AwsAuthMessages.getName("awsExternalId");

    public static String model_iam_aws_external_id_tip;

    public static final String model_iam_use_cross_account = AwsAuthMessages.getName("crossAccountAccess");

    public static String model_iam_use_cross_account_tip;

    public static String model_iam_use_secrets;

    public static String model_iam_use_secrets_tip;

    public static final String model_iam_aws_secret_name = AwsAuthMessages.getName("secretName");

    public static String model_iam_aws_secret_name_tip;

    /**
     * The pref_ strings label the CLI and SSM plugin group of PrefPageAwsConfiguration.
     */
    public static String pref_aws_config_cli_group;

    public static String pref_aws_config_cli_executable_label;

    public static String pref_aws_config_cli_executable_title;

    public static String pref_aws_config_ssm_plugin_path_label;

    public static String pref_aws_config_ssm_plugin_path_title;

    public static String pref_aws_config_ssm_tip;

    public static String pref_aws_config_cli_tip;

    /**
     * The page passes this text to NLS.bind with "<a>" and "</a>" as the two arguments, so the
     * pattern must place its placeholders around the clickable words.
     */
    public static String pref_aws_config_cli_link;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, AuthModelAWSMessages.class);
    }

    /**
     * The private constructor stops instantiation, so the strings are reached only through the
     * static fields.
     */
    private AuthModelAWSMessages() {}
}
