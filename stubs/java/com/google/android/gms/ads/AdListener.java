package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads SDK's ad listener (the ad service is not rebuilt here): the
 * stand-in ad views and loaders call it on the main thread.
 */
public class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
