/*
 * Lets a web page's video fill the screen: onShowCustomView lays the page's full-screen view over
 * the activity's whole decor view and keeps it with its callback, and onHideCustomView takes it
 * off and tells the page it is gone.
 */
package com.torreren.cl.client;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Lets an embedded frame's video go full screen: its view covers the activity's window until the
 * page leaves full screen.
 */
public class CustomChromeClient extends WebChromeClient {

    private AppCompatActivity activity;
    private View customView;
    private CustomViewCallback callback;

    public CustomChromeClient(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        customView = view;
        this.callback = callback;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onHideCustomView() {
        // customView is null while nothing is shown, so a hide without a show, or a second hide,
        // changes nothing and never calls the callback twice.
        if (customView != null) {
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(customView);
            customView = null;
            callback.onCustomViewHidden();
        }
    }
}
