/*
 * Creates a BannerDFP banner for the given activity and layout, picking the DFP ad unit or, when
 * that is null, the default unit.
 */
package com.torreren.ads;

import android.app.Activity;
import android.widget.LinearLayout;

import com.torreren.ads.dfp.BannerDFP;
import com.torreren.ads.listener.BannerAds;

public class BannerAdsProvider {

    private Activity activity;
    private LinearLayout layoutAds;
    private String adUnitMopub;
    private String adUnitDFP;
    private int defaultAdServer;
    private String defaultAdUnit;

    public BannerAdsProvider(Activity activity, LinearLayout layoutAds, String adUnitMopub, String adUnitDFP, int defaultAdNetwork, String defaultAdUnit) {
        this.activity = activity;
        this.layoutAds = layoutAds;
        this.adUnitMopub = adUnitMopub;
        this.adUnitDFP = adUnitDFP;
        this.defaultAdServer = defaultAdNetwork;
        this.defaultAdUnit = defaultAdUnit;
    }

    public static final int AD_320_X_320 = 0, AD_300_X_250 = 1;

    /**
     * Both branches return loadDFP(), so the adNetwork argument, null or not, does not change the
     * result; each call builds a new BannerDFP, which starts its request at once.
     */
    public BannerAds loadAds(String adNetwork) {
        if (adNetwork != null) {
            return loadDFP();
        } else {
            return loadDFP();
        }
    }

    private BannerAds loadDFP() {
        String adUnit;

        // With adUnitDFP null, defaultAdUnit is used.
        adUnit = adUnitDFP == null ? defaultAdUnit : adUnitDFP;
        return new BannerDFP(activity, layoutAds, adUnit);
    }
}
