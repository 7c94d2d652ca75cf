package com.google.android.gms.ads.formats;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Mobile Ads SDK's native ad (the ad service is not rebuilt here): a placeholder
 * ad for one ad unit, whose texts name the unit. Its one image has no address, so an image view
 * loading it shows its error image.
 */
public abstract class NativeAd {
    final String adUnitId;

    NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public CharSequence getHeadline() {
        return "Ad " + adUnitId;
    }

    public CharSequence getCallToAction() {
        return "Open";
    }

    public List<Image> getImages() {
        return Collections.singletonList(new Image());
    }

    public static class Image {

        public Uri getUri() {
            return null;
        }
    }
}
