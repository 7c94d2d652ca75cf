package com.facebook.ads;

import android.util.Log;

/**
 * Stand-in for the Audience Network SDK's settings: test devices are only logged, since the
 * stand-in serves placeholder ads to every device.
 */
public class AdSettings {

    public static void addTestDevice(String deviceIdHash) {
        Log.d("AdSettings", "test device " + deviceIdHash);
    }
}
