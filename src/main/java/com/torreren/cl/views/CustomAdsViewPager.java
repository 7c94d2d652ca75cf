/*
 * Extends ViewPager to fit its height to its pages, keeping the smallest non-zero tallest-page
 * height measured since the last reset. reloadHeigth resets that height and asks for a new layout,
 * and it runs whenever ads load. showNativeAds makes the parent RelativeLayout and all of its
 * children visible, and it moves to the given page only on its first call.
 */
package com.torreren.cl.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.torreren.ads.listener.OnLoadAds;

public class CustomAdsViewPager extends ViewPager implements OnLoadAds {

    /**
     * Acts as an upper bound that the first non-zero measurement replaces; reloadHeigth sets it
     * again.
     */
    private int height = 99999;
    private boolean isFirstTime = true;

    public CustomAdsViewPager(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int height = 0;
        for(int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // UNSPECIFIED lets each page report its natural height.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            if(h > height)
                height = h;
        }
        // The height only shrinks: a tallest page of 300 and then 400 keeps 300 until reloadHeigth
        // runs. A result of 0 keeps the previous height.
        if (this.height>height&&height!=0)
            this.height = height;

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(this.height, MeasureSpec.EXACTLY);
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }catch (Exception e){
            Log.e("Database","Database");
        }

    }

    public void reloadHeigth(){
        height=99999;
        requestLayout();
        invalidate();
    }

    @Override
    public void onLoadAds() {
        reloadHeigth();
    }

    @Override
    public void showNativeAds(int position) {
        ((RelativeLayout)getParent()).setVisibility(VISIBLE);
        int children = ((RelativeLayout)getParent()).getChildCount();

        for (int i = 0 ; i<children ; i++){
            ((RelativeLayout)getParent()).getChildAt(i).setVisibility(VISIBLE);
        }

        if (isFirstTime) {
            try {
                isFirstTime = false;
                setCurrentItem(position);
            } catch (Exception e) {
                Log.w("Ads error","Ad Error");
            }
        }
    }
}
