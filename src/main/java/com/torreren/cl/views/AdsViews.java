/*
 * Builds a RelativeLayout that holds a CustomAdsViewPager of ad pages from
 * ScreenSlidePagerAdapterAds. When there is more than one page, it adds a row of dot indicators
 * underneath, which OwnPageChangeListerAds updates. The constructor stores the ad settings and
 * then builds the views, limiting the width to the maxSize integer resource in dp on wide screens.
 * Later, reloadNativeAdsViews and reloadTextView resize the content through the pager and the
 * adapter. deltaText tracks the text size last applied, starting from the "deltaText" preference.
 */
package com.torreren.cl.views;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torreren.cl.R;
import com.torreren.cl.adapter.ScreenSlidePagerAdapterAds;
import com.torreren.cl.base.ApplicationElement;
import com.torreren.cl.interfaces.listener.OwnPageChangeListerAds;
import com.torreren.cl.utils.Utils;

public class AdsViews extends RelativeLayout {

    private CustomAdsViewPager pager;
    /**
     * The text size last applied; reloadTextView compares against it to work out how much changed.
     */
    private float deltaText;
    private ScreenSlidePagerAdapterAds mPagerAdapter;
    private Activity activity;
    /**
     * Appended to "viewPagerAds" to find the pager's resource id.
     */
    private int id;
    private String adNetwork;
    private String adUnitFacebook;
    private String adUnitDFP;



    /**
     * The fields must be set before createMoPubView, which passes the ad network and ad units to
     * the adapter and the id to the pager.
     */
    public AdsViews(Activity context, int number, int id, String color, String adNetwork, String adUnitFacebook, String adUnitDFP) {
        super(context);
        this.activity = context;
        this.id = id;
        this.adNetwork = adNetwork;
        this.adUnitFacebook = adUnitFacebook;
        this.adUnitDFP = adUnitDFP;
        createMoPubView(number,color);

    }


    /**
     * widthScreenOnDP is a width in dp. Wider than maxSize gives a fixed width of maxSize dp,
     * centered; otherwise the view spans the full width. LinearLayout params only take effect when
     * the parent is a LinearLayout.
     */
    public void reloadNativeAdsViews (float widthScreenOnDP) {

        int maxSize = getContext().getResources().getInteger(R.integer.maxSize);

        if (widthScreenOnDP>maxSize){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.transformDpToPx(getContext(), maxSize), LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            setLayoutParams(params);
        }else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            setLayoutParams(params);
        }
            // Resetting the pager height makes it measure its pages again at the new width. The
            // pager and adapter exist only after createMoPubView has run.
            pager.reloadHeigth();
            mPagerAdapter.changeSizeImage();
    }
    
    private void createMoPubView(int number,String screenColor) {
        // Loads deltaText from preferences so later reloadTextView calls compare against the saved
        // size.
        getTextSize();
        Utils util = new Utils(getContext());


        float widthScreenOnDP = util.getWidthScreenOnDP();

        int maxSize = getContext().getResources().getInteger(R.integer.maxSize);

        if (widthScreenOnDP>maxSize){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(util.transformDpToPx(maxSize), LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            setLayoutParams(params);
        }else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            setLayoutParams(params);
        }


        // Instantiate a ViewPager and a PagerAdapter.
        pager = new CustomAdsViewPager(getContext());
        pager.setTag("Pager moPub");
        // getIdentifier returns 0 when no "viewPagerAds" id with this suffix exists. The BELOW
        // rule set further down uses whatever id the pager ends up with.
        pager.setId(getContext().getResources().getIdentifier("viewPagerAds"+id, "id", getContext().getPackageName()));

        LinearLayout pageControllerLayout = new LinearLayout(getContext());

        AbsListView.LayoutParams viewPagerParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams pageControllerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams WrapPageControllerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        pageControllerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        WrapPageControllerParams.addRule(BELOW, pager.getId());


        RelativeLayout wrapPageControllerLayout = new RelativeLayout (getContext());
        wrapPageControllerLayout.setBackgroundColor(Color.WHITE);

        // Any page count above zero gives the indicator row 8 dp of padding above and below.
        if (number>0){
            pageControllerLayout.setPadding(0,(int)Utils.transformToPx(getContext(),8), 0 , (int)Utils.transformToPx(getContext(),8));
        }

        pager.setLayoutParams(viewPagerParams);
        // The limit is twice the page count, so every page stays loaded: 3 pages give a limit of
        // 6.
        pager.setOffscreenPageLimit(number*2);


        // Indicators and the page listener appear only for two or more pages. Otherwise the white
        // wrapper is still added, but with no layout params and no children.
        if(number>1){
            pageControllerLayout.setLayoutParams(pageControllerParams);
            putImagesFragment(number, pageControllerLayout, screenColor);
            pager.addOnPageChangeListener(new OwnPageChangeListerAds(activity,pageControllerLayout, screenColor));
            wrapPageControllerLayout.setLayoutParams(WrapPageControllerParams);
            wrapPageControllerLayout.addView(pageControllerLayout);
        }

        mPagerAdapter = new ScreenSlidePagerAdapterAds(activity, number, adNetwork, adUnitFacebook, adUnitDFP);

        pager.setAdapter(mPagerAdapter);
        addView(pager);
        addView(wrapPageControllerLayout);
    }


    /**
     * Builds one 6 dp dot per page, each spaced 8 dp from the previous one. Only the first dot
     * uses the active drawable and gets a tint.
     */
    private void putImagesFragment(int length, LinearLayout pageController, String screenColor){
        for (int i=0;i<length;i++){
            ImageView image= new ImageView(getContext());
            int valueInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getContext().getResources().getDisplayMetrics());
            LinearLayout.LayoutParams pageControllerImageParams = new LinearLayout.LayoutParams(valueInPixels, valueInPixels);

            if (i!=0)
                pageControllerImageParams.leftMargin =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics());

            // A null color falls back to "#007F3E".
            if (screenColor==null){
                screenColor = "#007F3E";
            }

            image.setLayoutParams(pageControllerImageParams);

            if (i==0) {
                image.setImageResource(R.drawable.carrousel_active);
                // When the country is "GCL" (ignoring case), the dot takes R.color.primary instead
                // of the screen color. A color string that fails to parse leaves the dot untinted.
                if (((ApplicationElement) getContext().getApplicationContext()).getCountry().compareToIgnoreCase("GCL")==0){
                    image.setColorFilter(getContext().getResources().getColor(R.color.primary));
                }else if (screenColor!=null){
                    try {
                        image.setColorFilter(Color.parseColor(screenColor));
                    }catch (Exception e){

                    }
                }

            }else
                image.setImageResource(R.drawable.carrousel_inactive);
            pageController.addView(image);
        }
    }

    /**
     * Passes the size of the change plus its direction to the adapter: going from 2 to 5 sends
     * delta 3 with grow true, and then going from 5 to 1 sends delta 4 with grow false. An
     * unchanged size does nothing.
     */
    public void reloadTextView(float textSize){
        if (textSize!=deltaText){
            boolean grow;
            float delta = 0.0f;
            if (textSize>deltaText){
                grow=true;
                delta=(textSize-deltaText);
                deltaText=textSize;
            }else{
                grow=false;
                delta=(deltaText-textSize);
                deltaText=textSize;
            }



            ((ScreenSlidePagerAdapterAds)pager.getAdapter()).reloadTextView(delta,grow);
            // A text size change changes page heights, so the pager's height is reset to measure
            // again.
            pager.reloadHeigth();
        }
    }

    public void clearGlide(){
        ((ScreenSlidePagerAdapterAds)pager.getAdapter()).clearGlide();
    }

    /**
     * Reads the saved "deltaText" preference, with 0 when it is absent.
     */
    private void getTextSize () {
        deltaText = ((ApplicationElement) activity.getApplication()).getPreferences().getFloat("deltaText",0.0f);
    }


}
