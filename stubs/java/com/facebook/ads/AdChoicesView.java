package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Stand-in for the Audience Network SDK's AdChoices mark: an empty RelativeLayout that shows the
 * background the app gives it.
 */
public class AdChoicesView extends RelativeLayout {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setMinimumHeight((int) (15 * context.getResources().getDisplayMetrics().density));
    }
}
