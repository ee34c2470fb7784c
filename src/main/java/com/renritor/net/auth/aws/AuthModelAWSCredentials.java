package com.renritor.net.auth.aws;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * AWS credentials: every iam.* value that the AWS auth page reads or writes, the region among them.
 */
public class AuthModelAWSCredentials {
    /**
     * These are the only keys that move to and from a property map; a key not listed here is
     * neither saved nor loaded.
     */
    static final List<String> PROPERTY_NAMES = List.of(
        "iam.region", "iam.use_default_aws", "iam.use_session_credentials", "iam.use_password",
        "iam.profile_name", "iam.aws_access_key", "iam.aws_secret_key", "iam.aws_session_token",
        "iam.aws_secret_name", "iam.account_id", "iam.role_name", "iam.rds_host", "iam.external_id",
        "iam.sso_over_cli", "iam.cross_account_access");

    /**
     * Keeps insertion order. A null region put by setRegion is skipped on save.
     */
    final Map<String, String> values = new LinkedHashMap<>();

    public String getRegion() {
        return values.get("iam.region");
    }

    public void setRegion(String region) {
        values.put("iam.region", region);
    }
}
