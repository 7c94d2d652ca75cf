package com.torreren.cl.views;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view of an embedded frame in an article's body. With a full height it keeps the height
 * its frame declares, whatever its page measures; otherwise it is as tall as its page.
 */
public class CustomWebView extends WebView {

    private boolean fullHeight;
    private int heightFrame;

    public CustomWebView(Context context) {
        super(context);
    }

    public void setFullHeight(boolean fullHeight) {
        this.fullHeight = fullHeight;
    }

    /**
     * The frame's height in pixels, kept when the view has a full height.
     */
    public void setHeightFrame(int heightFrame) {
        this.heightFrame = heightFrame;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (fullHeight) {
            setMeasuredDimension(getMeasuredWidth(), heightFrame);
        }
    }
}
