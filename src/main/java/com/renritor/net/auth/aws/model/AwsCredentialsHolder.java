package com.renritor.net.auth.aws.model;

/**
 * Anything that holds AWS credentials and the region they are used in.
 */
public interface AwsCredentialsHolder {
    /**
     * May be null. The provider configuration returns null while it holds no credentials.
     */
    String getRegion();
}
