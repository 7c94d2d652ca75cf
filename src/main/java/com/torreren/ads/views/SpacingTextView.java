package com.torreren.ads.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView for spaced-out labels, such as topics and the ad notice.
 */
public class SpacingTextView extends TextView {

    public SpacingTextView(Context context) {
        super(context);
    }

    public SpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The spacing is in tenths of an em, as the labels use it: 1 or 1.5 widen each letter gap by
     * 0.1 or 0.15 of the text size. Devices before Lollipop show the text unspaced.
     */
    @Override
    public void setLetterSpacing(float letterSpacing) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.setLetterSpacing(letterSpacing / 10);
        }
    }
}
