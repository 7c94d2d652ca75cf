package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

/**
 * Stand-in for the Audience Network SDK's native ad (the ad service is not rebuilt here). loadAd
 * answers later on the main thread, as the SDK does: a placement id gets a placeholder ad whose
 * texts name it, through onAdLoaded; an empty or missing one gets onError. Its cover image has no
 * address, so an image view loading it shows its error image. Views registered for interaction
 * are not tracked.
 */
public class NativeAd implements Ad {
    private final String placementId;
    private AdListener adListener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (TextUtils.isEmpty(placementId)) {
                    adListener.onError(NativeAd.this, new AdError());
                } else {
                    adListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public String getAdTitle() {
        return "Ad " + placementId;
    }

    public String getAdBody() {
        return "Placeholder for placement " + placementId;
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public Image getAdCoverImage() {
        return new Image();
    }

    public void registerViewForInteraction(View view) {
    }

    public static class Image {

        public String getUrl() {
            return null;
        }
    }
}
