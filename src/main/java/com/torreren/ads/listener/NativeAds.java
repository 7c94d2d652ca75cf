/*
 * Contract the host uses to tear down, locate and resize native ads.
 */
package com.torreren.ads.listener;

import android.view.ViewGroup;

public interface NativeAds{
    void onDestroy();
    ViewGroup getMainView();
    void reloadTextView(float newDelta, boolean add);
}
