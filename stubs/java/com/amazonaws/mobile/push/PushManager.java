package com.amazonaws.mobile.push;

import android.content.Context;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Regions;

/**
 * Stand-in for the Mobile Hub push client's push manager (SNS delivers through GCM, which is not
 * served): it keeps the SNS platform application and topics it is given, and the token helper
 * that holds the device's token.
 */
public class PushManager {
    private final GCMTokenHelper gcmTokenHelper;
    private final String platformApplicationArn;
    private final String[] topicArns;

    public PushManager(Context context, GCMTokenHelper gcmTokenHelper, AWSCredentialsProvider credentialsProvider,
                       String platformApplicationArn, ClientConfiguration clientConfiguration,
                       String defaultTopicArn, String[] topicArns, Regions snsRegion) {
        this.gcmTokenHelper = gcmTokenHelper;
        this.platformApplicationArn = platformApplicationArn;
        this.topicArns = topicArns;
    }

    public String getPlatformApplicationArn() {
        return platformApplicationArn;
    }

    public String[] getTopicArns() {
        return topicArns;
    }

    public String getGCMToken() {
        return gcmTokenHelper.getGCMToken();
    }
}
