package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Stand-in for the Mobile Ads SDK's native ad view, the FrameLayout that each native format's view
 * extends and layouts can inflate. The SDK registers the asset views for click tracking, which the
 * stand-in does not. setNativeAd adds the AdChoices overlay as the SDK does: a FrameLayout, as
 * child 1, holding a RelativeLayout with the AdChoices mark.
 */
public abstract class NativeAdView extends FrameLayout {

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd ad) {
        if (getChildCount() < 2) {
            int size = (int) (15 * getResources().getDisplayMetrics().density);
            RelativeLayout adChoices = new RelativeLayout(getContext());
            View mark = new View(getContext());
            mark.setBackgroundColor(Color.LTGRAY);
            adChoices.addView(mark, new RelativeLayout.LayoutParams(size, size));
            FrameLayout overlay = new FrameLayout(getContext());
            overlay.addView(adChoices);
            addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
