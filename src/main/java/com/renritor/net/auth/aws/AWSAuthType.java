package com.renritor.net.auth.aws;

/**
 * How AWS credentials are obtained: SSO works over the default chain and profiles, and every type
 * but the database user/password can assume a role.
 */
public enum AWSAuthType {
    /**
     * The titles are the items of the auth type combo, and tests find that combo by KEY's title.
     */
    DEFAULT("Default AWS credentials"),
    PROFILE("AWS profile"),
    KEY("Access key"),
    SESSION_CREDENTIALS("Session credentials"),
    USER_PASSWORD("Database user/password");

    private final String title;

    AWSAuthType(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSupportsSSO() {
        return this == DEFAULT || this == PROFILE;
    }

    /**
     * A type added later can assume a role unless it is excluded here.
     */
    public boolean isSupportsAssumeRole() {
        return this != USER_PASSWORD;
    }
}
