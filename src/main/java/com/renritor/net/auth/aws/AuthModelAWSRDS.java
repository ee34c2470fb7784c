package com.renritor.net.auth.aws;

/**
 * IAM authentication of an RDS database: it takes a region and a database user.
 */
public class AuthModelAWSRDS extends AuthModelAWSAbstract<AuthModelAWSCredentials> {

    @Override
    public boolean supportsRegion() {
        // Both answers are true: an RDS model takes a region and a database user.
        return true;
    }

    @Override
    public boolean supportsDatabaseUser() {
        return true;
    }
}
