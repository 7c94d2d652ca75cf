package com.amazonaws.mobile;

import com.amazonaws.mobilehelper.config.AWSMobileHelperConfiguration;
import com.amazonaws.regions.Regions;
import com.torreren.cl.utils.Configuration;

/**
 * AWSConfiguration represents a central location for accessing configuration
 * settings which were defined with the AWS Mobile Hub.
 */
public class AWSConfiguration {
    //
    // MobileHub user agent string
    //
    public static final String AWS_MOBILEHUB_USER_AGENT =
            "MobileHub YOUR_MOBILEHUB_PROJECT_ID aws-my-sample-app-android-v0.17";
    //
    // Amazon Cognito
    //
    public static final Regions AMAZON_COGNITO_REGION =
            Regions.fromName("us-west-2");
    /**
     * Only this pool ID and the Cognito region above feed the helper configuration below.
     */
    public static final String AMAZON_COGNITO_IDENTITY_POOL_ID =
            "YOUR_COGNITO_IDENTITY_POOL_ID";

    //
    // Google Cloud Messaging
    //
    public static final String GOOGLE_CLOUD_MESSAGING_SENDER_ID =
            "YOUR_GCM_SENDER_ID";

    //
    // Amazon Simple Notification Service
    //
    public static final Regions AMAZON_SNS_REGION =
            Regions.fromName("us-west-2");
    /**
     * Read by AWSMobileClient together with the SNS region and topic values when it builds its
     * PushManager.
     */
    public static final String AMAZON_SNS_PLATFORM_APPLICATION_ARN =
            "YOUR_SNS_PLATFORM_APPLICATION_ARN";
    public static final String AMAZON_SNS_DEFAULT_TOPIC_ARN =
            "YOUR_SNS_DEFAULT_TOPIC_ARN";
    /**
     * The topic list comes from the app's Configuration class, so changes to the topics belong
     * there, not here.
     */
    public static final String[] AMAZON_SNS_TOPIC_ARNS = Configuration.AMAZON_SNS_TOPIC_ARNS;

    /**
     * The AWS Mobile Helper configuration meta-data, composed from the
     * values in this file.
     */
    private static final AWSMobileHelperConfiguration helperConfiguration =
            new AWSMobileHelperConfiguration.Builder()
                    .withCognitoRegion(AMAZON_COGNITO_REGION)
                    .withCognitoIdentityPoolId(AMAZON_COGNITO_IDENTITY_POOL_ID)
                    .build();

    /**
     * Get the AWS Mobile Helper configuration meta-data, composed from the
     * values in this file.
     *
     * @return AWS Mobile Helper configuration meta-data.
     */
    public static AWSMobileHelperConfiguration getAWSMobileHelperConfiguration() {
        // Built once when the class is initialized, from the Cognito region and pool ID only; the
        // push and SNS values are read by AWSMobileClient directly.
        return helperConfiguration;
    }
}
