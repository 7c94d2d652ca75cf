package com.google.android.gms.ads.formats;

/**
 * Stand-in for the Mobile Ads SDK's native content ad: a placeholder ad (see NativeAd) that
 * AdLoader hands to the content listener.
 */
public class NativeContentAd extends NativeAd {

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    public NativeContentAd(String adUnitId) {
        super(adUnitId);
    }

    public CharSequence getBody() {
        return "Placeholder for ad unit " + adUnitId;
    }
}
