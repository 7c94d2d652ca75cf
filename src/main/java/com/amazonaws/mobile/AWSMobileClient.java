/*
 * Keeps one shared AWSMobileClient in a static field and builds it from the constants in
 * AWSConfiguration. initializeMobileClientIfNecessary first makes a ClientConfiguration carrying
 * the Mobile Hub user agent. It then builds an IdentityManager from that configuration and passes
 * both to the Builder. The private constructor uses the identity manager's credentials provider
 * and the same ClientConfiguration to create a GCMTokenHelper and a PushManager, then starts token
 * retrieval. defaultMobileClient returns null until initializeMobileClientIfNecessary or
 * setDefaultMobileClient has stored an instance, so callers run the initializer first.
 */
package com.amazonaws.mobile;

import android.content.Context;
import android.util.Log;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.mobile.push.GCMTokenHelper;
import com.amazonaws.mobile.push.PushManager;
import com.amazonaws.mobilehelper.auth.IdentityManager;
import com.amazonaws.regions.Regions;

/**
 * AWSMobileClient is a central location where the client API instances are
 * created, configured, and made available.
 */

public class AWSMobileClient {

    private static final String LOG_TAG = AWSMobileClient.class.getSimpleName();

    /**
     * Volatile makes a reference stored by one thread visible to readers on other threads; the
     * check and the store in initializeMobileClientIfNecessary are not done under a lock.
     */
    private static volatile AWSMobileClient instance;

    /**
     * Replaces the shared instance unconditionally; storing null makes the next
     * initializeMobileClientIfNecessary call build a fresh client.
     */
    public static void setDefaultMobileClient(AWSMobileClient client) {
        instance = client;
    }
    public static AWSMobileClient defaultMobileClient() {
        return instance;
    }

    // member variables
    private IdentityManager identityManager;
    private ClientConfiguration clientConfiguration;
    private GCMTokenHelper gcmTokenHelper;
    private PushManager pushManager;

    /**
     * Reachable only through Builder.build; identityManager must not be null, because its
     * credentials provider is read to build the PushManager.
     */
    private AWSMobileClient(Context context,
                            String cognitoIdentityPoolID,
                            Regions cognitoRegion,
                            IdentityManager identityManager,
                            ClientConfiguration clientConfiguration) {
        this.identityManager = identityManager;
        this.clientConfiguration = clientConfiguration;
        // The token helper is created before the PushManager because the PushManager takes it as
        // an argument; the sender id and the SNS values below all come from AWSConfiguration.
        this.gcmTokenHelper = new GCMTokenHelper(context, AWSConfiguration.GOOGLE_CLOUD_MESSAGING_SENDER_ID);
        this.pushManager = new PushManager(context,
                gcmTokenHelper,
                identityManager.getCredentialsProvider(),
                AWSConfiguration.AMAZON_SNS_PLATFORM_APPLICATION_ARN,
                clientConfiguration,
                AWSConfiguration.AMAZON_SNS_DEFAULT_TOPIC_ARN,
                AWSConfiguration.AMAZON_SNS_TOPIC_ARNS,
                AWSConfiguration.AMAZON_SNS_REGION);

        // Registers for GCM token retrieval
        gcmTokenHelper.init();
    }

    //
    // API
    // instantiate as Singleton via Builder
    //

    public static class Builder {
        private Context applicationContext;
        private String cognitoIdentityPoolID;
        private Regions cognitoRegion;
        private ClientConfiguration clientConfiguration;
        private IdentityManager identityManager;

        /**
         * getApplicationContext is taken so the long-lived client holds the application context
         * rather than whatever Activity or other context was passed.
         */
        public Builder(Context appContext) {
            applicationContext = appContext.getApplicationContext();
        }

        public Builder withCognitoIdentityPoolID(String cognitoIdentityPoolID) {
            this.cognitoIdentityPoolID = cognitoIdentityPoolID;

            return this;
        }

        public Builder withCognitoRegion(Regions region) {
            this.cognitoRegion = region;
            return this;
        }

        public Builder withIdentityManager(IdentityManager identityManager) {
            this.identityManager = identityManager;
            return this;
        }

        public Builder withClientConfiguration(ClientConfiguration clientConfiguration) {
            this.clientConfiguration = clientConfiguration;
            return this;
        }

        /**
         * Fields that were never set reach the constructor as null; a missing identity manager
         * fails there with a NullPointerException when its credentials provider is read.
         */
        public AWSMobileClient build() {
            return new AWSMobileClient(
                    applicationContext,
                    cognitoIdentityPoolID,
                    cognitoRegion,
                    identityManager,
                    clientConfiguration);
        }
    }

    public IdentityManager getIdentityManager() {
        return identityManager;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    private static void addSignInProviders(Context applicationContext, IdentityManager identityManager) {
        // No sign-in providers are registered.
    }

    /**
     * Builds and stores a client only when none is stored yet; otherwise it does nothing but log.
     */
    public static void initializeMobileClientIfNecessary(Context context) {

        if (AWSMobileClient.defaultMobileClient() == null) {

            Log.d(LOG_TAG, "Initializing AWS Mobile Client...");

            // IdentityManager manages the state of the user's sign in status.
            final ClientConfiguration clientConfiguration = new ClientConfiguration();
            // The user agent is set before the configuration is shared, so the IdentityManager and
            // the client both send it.
            clientConfiguration
                    .setUserAgent(AWSConfiguration.AWS_MOBILEHUB_USER_AGENT);
            final IdentityManager identityManager = new IdentityManager(context,
                    clientConfiguration,
                    AWSConfiguration.getAWSMobileHelperConfiguration());

            // Register the sign-in providers supported by this project.
            addSignInProviders(context, identityManager);

            // The builder gets the same region, pool id and ClientConfiguration that the
            // IdentityManager was built with.
            final AWSMobileClient awsMobileClient = new AWSMobileClient.Builder(context)
                    .withCognitoRegion(AWSConfiguration.AMAZON_COGNITO_REGION)
                    .withCognitoIdentityPoolID(AWSConfiguration.AMAZON_COGNITO_IDENTITY_POOL_ID)
                    .withIdentityManager(identityManager)
                    .withClientConfiguration(clientConfiguration)
                    .build();

            AWSMobileClient.setDefaultMobileClient(awsMobileClient);
        }
        // Logged on both paths, whether or not a client was built just now.
        Log.d(LOG_TAG, "AWS Mobile Client is OK");
    }
}
