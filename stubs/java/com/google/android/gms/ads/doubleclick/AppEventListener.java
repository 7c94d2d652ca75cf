package com.google.android.gms.ads.doubleclick;

/**
 * Stand-in for the Ad Manager SDK's app event listener; the stand-in banner sends no app events.
 */
public interface AppEventListener {
    void onAppEvent(String name, String info);
}
