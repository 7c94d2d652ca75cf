package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Facebook App Events, which is not usable here: it records each activation and
 * deactivation in the log under the tag "AppEventsLogger" instead of sending it.
 */
public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    public static void activateApp(Context context) {
        Log.i(TAG, "activate " + context.getClass().getSimpleName());
    }

    public static void deactivateApp(Context context) {
        Log.i(TAG, "deactivate " + context.getClass().getSimpleName());
    }
}
