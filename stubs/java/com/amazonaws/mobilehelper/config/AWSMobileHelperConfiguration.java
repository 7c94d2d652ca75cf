package com.amazonaws.mobilehelper.config;

import com.amazonaws.regions.Regions;

/**
 * Stand-in for the AWS Mobile Hub helper's configuration (Mobile Hub handed the helper out as
 * source; no package serves it): the Cognito identity pool and its region.
 */
public class AWSMobileHelperConfiguration {
    private final Regions cognitoRegion;
    private final String cognitoIdentityPoolId;

    private AWSMobileHelperConfiguration(Builder builder) {
        cognitoRegion = builder.cognitoRegion;
        cognitoIdentityPoolId = builder.cognitoIdentityPoolId;
    }

    public Regions getCognitoRegion() {
        return cognitoRegion;
    }

    public String getCognitoIdentityPoolId() {
        return cognitoIdentityPoolId;
    }

    public static class Builder {
        private Regions cognitoRegion;
        private String cognitoIdentityPoolId;

        public Builder withCognitoRegion(Regions region) {
            cognitoRegion = region;
            return this;
        }

        public Builder withCognitoIdentityPoolId(String identityPoolId) {
            cognitoIdentityPoolId = identityPoolId;
            return this;
        }

        public AWSMobileHelperConfiguration build() {
            return new AWSMobileHelperConfiguration(this);
        }
    }
}
