/*
 * Indicator-dot updater for a ViewPager, like OwnPageChangeLister, but it takes an Activity and
 * reaches the application through getApplication(). On each page selection it clears every dot to
 * the inactive drawable without a filter. It then marks the dot at the selected index active and
 * tints it. The row's children must all be ImageViews, indexed like the pages.
 */
package com.torreren.cl.interfaces.listener;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torreren.cl.R;
import com.torreren.cl.base.ApplicationElement;

public class OwnPageChangeListerAds implements ViewPager.OnPageChangeListener {
    private Activity activity;
    private LinearLayout layoutPageController;
    private String appBarColor;

    public OwnPageChangeListerAds(Activity activity, LinearLayout layoutPageController, String appBarColor) {
        this.layoutPageController = layoutPageController;
        this.activity = activity;
        this.appBarColor = appBarColor;
    }

    /**
     * Scroll progress is not shown on the dots, so this and the state callback are empty.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Change the current page control active
        for (int x = 0; x < layoutPageController.getChildCount(); x++) {
            ((ImageView) layoutPageController.getChildAt(x)).setImageResource(R.drawable.carrousel_inactive);
            ((ImageView) layoutPageController.getChildAt(x)).setColorFilter(null);
        }
        // The dot index must equal the page position; a shorter row makes this null, and the next
        // call fails.
        ImageView image = (ImageView) layoutPageController.getChildAt(position);
        image.setImageResource(R.drawable.carrousel_active);
        // The Activity's application must be an ApplicationElement, or the cast throws.
        ApplicationElement application = (ApplicationElement) activity.getApplication();
        // The "GCL" country, ignoring case, takes the primary color resource, and otherwise the
        // tint comes from appBarColor when it is not null.
        if (application.getCountry().compareToIgnoreCase("GCL") == 0) {
            image.setColorFilter(activity.getResources().getColor(R.color.primary));
        } else if (appBarColor != null) {
            // Malformed color text makes parseColor throw; the catch keeps the selection change
            // and only drops the tint.
            try {
                image.setColorFilter(Color.parseColor(appBarColor));
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
