package com.torreren.ads.utils;

import android.os.Build;

/**
 * Checks of the device's API level.
 */
public class Versions {

    public static boolean hasMVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
