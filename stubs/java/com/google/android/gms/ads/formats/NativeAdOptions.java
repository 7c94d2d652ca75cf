package com.google.android.gms.ads.formats;

/**
 * Stand-in for the Mobile Ads SDK's native ad options; the placeholder ads have no images to
 * orient, so the options are not kept.
 */
public class NativeAdOptions {

    public static class Builder {

        public Builder setImageOrientation(int orientation) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
