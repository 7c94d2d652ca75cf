/*
 * Lifecycle contract for banner ad wrappers: destroy, pause and resume calls.
 */
package com.torreren.ads.listener;

public interface BannerAds {
    void destroy();
    void pause();
    void resume();
}
