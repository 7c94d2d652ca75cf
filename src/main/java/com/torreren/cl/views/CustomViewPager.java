package com.torreren.cl.views;

import android.content.Context;

/**
 * The carousel's pager: as tall as its pages, measured again by reloadHeigth() when they change
 * size, as the native ads' pager is.
 */
public class CustomViewPager extends CustomAdsViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }
}
