package com.amazonaws.mobilehelper.auth;

import android.content.Context;
import android.util.Log;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.mobilehelper.config.AWSMobileHelperConfiguration;

/**
 * Stand-in for the AWS Mobile Hub helper's identity manager, a Cognito sign-in service that is
 * not rebuilt here: nobody signs in, and its credentials are anonymous.
 */
public class IdentityManager {

    public IdentityManager(Context context, ClientConfiguration clientConfiguration,
                           AWSMobileHelperConfiguration configuration) {
        Log.d("IdentityManager", "anonymous identity for pool " + configuration.getCognitoIdentityPoolId()
                + " in " + configuration.getCognitoRegion());
    }

    public AWSCredentialsProvider getCredentialsProvider() {
        return new AWSCredentialsProvider() {
            @Override
            public AWSCredentials getCredentials() {
                return new AnonymousAWSCredentials();
            }

            @Override
            public void refresh() {
            }
        };
    }
}
