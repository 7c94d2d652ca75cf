package com.google.android.gms.ads.formats;

/**
 * Stand-in for the Mobile Ads SDK's native app-install ad: a placeholder ad (see NativeAd) with no
 * rating, that AdLoader hands to the app-install listener.
 */
public class NativeAppInstallAd extends NativeAd {

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public NativeAppInstallAd(String adUnitId) {
        super(adUnitId);
    }

    public Image getIcon() {
        return new Image();
    }

    public Double getStarRating() {
        return null;
    }
}
