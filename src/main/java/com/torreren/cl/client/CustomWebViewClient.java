/*
 * Toggles a progress bar with each page load of the web view this client is set on: the bar
 * appears when a page starts loading and disappears when that page finishes, so every new
 * navigation shows it again.
 */
package com.torreren.cl.client;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.torreren.cl.views.CustomWebView;

/**
 * Shows the progress bar over an embedded frame's web view while its page loads.
 */
public class CustomWebViewClient extends WebViewClient {

    private ProgressBar progress;

    public CustomWebViewClient(CustomWebView webView, ProgressBar progress) {
        this.progress = progress;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        progress.setVisibility(View.GONE);
    }
}
