/*
 * Keeps a row of page-indicator dots in step with a ViewPager. On each selection, every child of
 * the row is reset to the inactive drawable with no tint. Then the child at the selected index
 * gets the active drawable and a tint. Every child must be an ImageView, and there must be one per
 * page, in page order. The application context must be an ApplicationElement.
 */
package com.torreren.cl.interfaces.listener;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torreren.cl.R;
import com.torreren.cl.base.ApplicationElement;

public class OwnPageChangeLister implements ViewPager.OnPageChangeListener {
    private Context context;
    private LinearLayout layoutPageController;
    private String appBarColor;

    public OwnPageChangeLister(Context context, LinearLayout layoutPageController, String appBarColor) {
        this.layoutPageController = layoutPageController;
        this.context = context;
        this.appBarColor = appBarColor;
    }

    /**
     * Only page selection affects the dots, so the scroll callbacks do nothing.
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
        // A position with no matching child gives null here, and the calls on it then throw.
        ImageView image = (ImageView) layoutPageController.getChildAt(position);
        image.setImageResource(R.drawable.carrousel_active);
        ApplicationElement application = (ApplicationElement) context.getApplicationContext();
        // Country "GCL", compared ignoring case, always uses the app's primary color; other
        // countries use appBarColor when one is given, and with a null appBarColor the active dot
        // stays untinted.
        if (application.getCountry().compareToIgnoreCase("GCL") == 0) {
            image.setColorFilter(context.getResources().getColor(R.color.primary));
        } else if (appBarColor != null) {
            // Color.parseColor throws on text it cannot parse, such as "blue3"; the exception is
            // swallowed, so the active dot keeps its drawable without a tint.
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
