/*
 * Holds a provider id, a global flag and the AWS credentials used for it, with the region read and
 * written through those credentials rather than kept in a field of its own.
 */
package com.renritor.net.aws.provider;

import com.renritor.net.auth.aws.AuthModelAWSCredentials;
import com.renritor.net.auth.aws.model.AwsCredentialsHolder;

/**
 * Configuration of an AWS parameters provider. The region is held in the credentials, so
 * setCredentials replaces it and setRegion sets it on the current credentials.
 */
public class AwsParametersProviderConfiguration implements AwsCredentialsHolder {
    private final String providerId;
    /**
     * Null until setCredentials or setRegion is called; until then getRegion answers null.
     */
    private AuthModelAWSCredentials credentials;
    private boolean globalConfiguration;

    public AwsParametersProviderConfiguration(String providerId) {
        this.providerId = providerId;
    }

    public String getProviderId() {
        return providerId;
    }

    public AuthModelAWSCredentials getCredentials() {
        return credentials;
    }

    public void setCredentials(AuthModelAWSCredentials credentials) {
        this.credentials = credentials;
    }

    @Override
    public String getRegion() {
        return credentials == null ? null : credentials.getRegion();
    }

    public void setRegion(String region) {
        // Creates empty credentials on demand so a region can be set first; a later setCredentials
        // call replaces them, region included.
        if (credentials == null) {
            credentials = new AuthModelAWSCredentials();
        }
        credentials.setRegion(region);
    }

    public boolean isGlobalConfiguration() {
        return globalConfiguration;
    }

    public void setGlobalConfiguration(boolean globalConfiguration) {
        this.globalConfiguration = globalConfiguration;
    }
}
