/*
 * Chooses between a Facebook native ad and a Google native ad, starts loading it, and returns the
 * listener object that will receive the result. The choice comes from the adNetwork string, or
 * from defaultAdNetwork when that string is null. Each loader takes its network's own unit, or
 * defaultAdUnit when that unit is null. It builds a listener (FacebookAds or NativeDFP) that is
 * given the same container, containerAds view, context and actualDelta. The ad arrives later
 * through that listener's callbacks, not through the return value.
 */
package com.torreren.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.torreren.ads.dfp.NativeDFP;
import com.torreren.ads.facebook.FacebookAds;
import com.torreren.ads.listener.NativeAds;
import com.torreren.ads.listener.OnLoadAds;
import com.torreren.ads.utils.Utils;

public class NativeAdsProvider {
    private Context context;
    private String adNetwork;
    private String adUnitFacebook;
    private String adUnitDFP;
    private OnLoadAds container;
    private int defaultAdNetwork;
    private ViewGroup containerAds;
    private float actualDelta;
    private String defaultAdUnit;

    public NativeAdsProvider(String adNetwork, String adUnitFacebook, String adUnitDFP, OnLoadAds container, int defaultAdNetwork, String defaultAdsUnit, ViewGroup containerAds, Context context, float actualDelta) {
        this.context = context;
        this.adNetwork = adNetwork;
        this.adUnitFacebook = adUnitFacebook;
        this.adUnitDFP = adUnitDFP;
        this.container = container;
        this.defaultAdNetwork = defaultAdNetwork;
        this.defaultAdUnit = defaultAdsUnit;
        this.containerAds = containerAds;
        this.actualDelta = actualDelta;
    }

    /**
     * Examples: adNetwork "Facebook" or "FACEBOOK" gives Facebook; "dfp" or any other non-null
     * text gives DFP; null with defaultAdNetwork equal to Utils.FACEBOOK_DEFAULT gives Facebook,
     * and null with any other value gives DFP.
     */
    public NativeAds loadNativeAds() {
        if (adNetwork == null) {
            if (defaultAdNetwork == Utils.FACEBOOK_DEFAULT) {
                return loadFacebookAds();
            } else {
                return loadDFPAds();
            }
        } else {
            if (adNetwork.compareToIgnoreCase("facebook") == 0) {
                return loadFacebookAds();
            } else {
                return loadDFPAds();
            }
        }
    }

    private NativeAds loadFacebookAds() {
        // Every call adds the same fixed device ids to AdSettings again before the request is
        // made.
        AdSettings.addTestDevice("985a76add7307c53720592e6a9779e30");
        AdSettings.addTestDevice("ff10e23b09b88eee041a56bb2fd1b724");
        AdSettings.addTestDevice("00d4aab882d4a2d75df9a8d9adc43d9a");
        AdSettings.addTestDevice("6697ded8b9f51b0d35cbe9684257dea0");
        FacebookAds facebookAds;
        NativeAd nativeAd;
        String adUnit;

        adUnit = (adUnitFacebook == null ? defaultAdUnit : adUnitFacebook);
        nativeAd = new NativeAd(context, adUnit);
        facebookAds = new FacebookAds(nativeAd, container, context, containerAds, actualDelta);
        // The listener is attached before loadAd so that every callback of this request reaches
        // facebookAds.
        nativeAd.setAdListener(facebookAds);
        nativeAd.loadAd();
        return facebookAds;
    }

    private NativeAds loadDFPAds() {
        String adUnit;
        NativeDFP nativeDFP;
        AdLoader adLoader;

        // With adUnitDFP null, defaultAdUnit is used.
        adUnit = (adUnitDFP == null ? defaultAdUnit : adUnitDFP);
        nativeDFP = new NativeDFP(container, context, containerAds, actualDelta);
        // The one NativeDFP object handles both app-install and content ads and also receives the
        // general ad events.
        adLoader = new AdLoader.Builder(context, adUnit).forAppInstallAd(nativeDFP).forContentAd(nativeDFP).withAdListener(nativeDFP).withNativeAdOptions(new NativeAdOptions.Builder().setImageOrientation(2).build()).build();
        // loadAd only starts the request; nativeDFP is returned at once and is filled in later
        // through its callbacks.
        adLoader.loadAd(new AdRequest.Builder().addTestDevice("2383C277EAE87087E8DDB3948384989A").build());
        return nativeDFP;
    }
}
