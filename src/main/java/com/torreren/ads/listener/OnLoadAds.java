/*
 * Callback a native ad uses to tell its host it is loaded.
 */
package com.torreren.ads.listener;

public interface OnLoadAds {
    void onLoadAds();
    @Deprecated
    void showNativeAds(int position);
}
