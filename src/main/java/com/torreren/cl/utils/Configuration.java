package com.torreren.cl.utils;

/**
 * The app's settings for its services.
 */
public class Configuration {

    /**
     * The SNS topics the push client subscribes to.
     */
    public static final String[] AMAZON_SNS_TOPIC_ARNS = {
            "YOUR_SNS_TOPIC_ARN"
    };

    /**
     * Video playback started. No audience measurement is part of this app, so there is nothing
     * to tell.
     */
    public void onUX() {
    }

    /**
     * Video playback ended. See onUX.
     */
    public void onExitUX() {
    }
}
