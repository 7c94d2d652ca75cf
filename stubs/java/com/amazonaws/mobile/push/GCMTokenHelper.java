package com.amazonaws.mobile.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Mobile Hub push client's GCM token helper (GCM is not served). init() obtains
 * the device's token: made once from the sender id and a random UUID and kept in preferences of
 * its own, so that, as with GCM, the device keeps its token from one start to the next.
 */
public class GCMTokenHelper {
    private static final String TOKEN_KEY = "token";
    private final Context context;
    private final String senderId;
    private String gcmToken;

    public GCMTokenHelper(Context context, String senderId) {
        this.context = context;
        this.senderId = senderId;
    }

    public void init() {
        SharedPreferences preferences = context.getSharedPreferences("GCMTokenHelper", Context.MODE_PRIVATE);
        gcmToken = preferences.getString(TOKEN_KEY, null);
        if (gcmToken == null) {
            gcmToken = senderId + ":" + UUID.randomUUID();
            preferences.edit().putString(TOKEN_KEY, gcmToken).apply();
        }
    }

    /**
     * Null until init() has run.
     */
    public String getGCMToken() {
        return gcmToken;
    }
}
