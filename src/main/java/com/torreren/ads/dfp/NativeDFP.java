/*
 * Shows native ads from the Google Mobile Ads SDK, in content and app-install formats, inside a
 * host ViewGroup, and keeps their text sizes in step with a running pixel offset. The SDK calls
 * onContentAdLoaded or onAppInstallAdLoaded. Each call clears the host, inflates a format-specific
 * layout, fills and sizes it, loads images through Glide, registers the asset views, adds the view
 * and notifies the OnLoadAds listener. Both load paths and reloadTextView share the TextView
 * fields and actualDelta. After onDestroy, the loadElements flag makes any later load callback do
 * nothing.
 */
package com.torreren.ads.dfp;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.torreren.ads.R;
import com.torreren.ads.listener.NativeAds;
import com.torreren.ads.listener.OnLoadAds;
import com.torreren.ads.utils.Utils;

public class NativeDFP extends AdListener implements NativeContentAd.OnContentAdLoadedListener, NativeAppInstallAd.OnAppInstallAdLoadedListener, NativeAds {

    /**
     * Told after a new ad view has been added and after its text has been resized.
     */
    private OnLoadAds container;

    /**
     * Only the load path whose layout contains a view sets its field, so any of these can be null
     * until that path has run. changeSize skips null views.
     */
    private TextView txtTitleAds;
    private TextView txtSubTitleAds;
    private TextView txtTitleInstallAds;
    private TextView txtTopic;
    private ImageView imgBannerAds;
    private ImageView imgIconInstallApp;

    private Context context;
    private ViewGroup containerAds;

    /**
     * Text-size offset in pixels that is added to every ad TextView after each load;
     * reloadTextView shifts it.
     */
    private float actualDelta;
    /**
     * True from construction until onDestroy. Both load callbacks check it before touching any
     * views.
     */
    private boolean loadElements;

    /**
     * actualDeltaText is the starting pixel offset that the first loaded ad's text is grown by.
     */
    public NativeDFP(OnLoadAds containerDFP, Context contextDFP, ViewGroup containerMainView, float actualDeltaText) {
        this.container = containerDFP;
        this.context = contextDFP;
        this.containerAds = containerMainView;
        loadElements = true;
        actualDelta = actualDeltaText;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Only logs the four known codes; any other code passes straight to the superclass.
        // Nothing here retries the request.
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                Log.e("dfp", "Internal");
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                Log.e("dfp", "Invalid");
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                Log.e("dfp", "Network");
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                Log.e("dfp", "no Fill");
                break;
        }
        super.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAds) {
        // A load that arrives after onDestroy is dropped, and no views or images are touched.
        if (loadElements) {
            // Clearing first means the host holds at most the ad view added at the end of this
            // call, which replaces any earlier ad.
            containerAds.removeAllViews();
            Log.e("dfp Load", "install");
            // Not attached yet (attachToRoot false) because the view is filled and measured first
            // and then added at the end.
            NativeAppInstallAdView adView = (NativeAppInstallAdView) LayoutInflater.from(context).inflate(R.layout.native_ads_install_dfp, containerAds, false);
            imgIconInstallApp = (ImageView) adView.findViewById(R.id.imgIconInstallApp);
            imgBannerAds = (ImageView) adView.findViewById(R.id.imgBannerAds);

            RelativeLayout adLayout = (RelativeLayout) adView.findViewById(R.id.adLayout);
            RelativeLayout layoutInstallAds = (RelativeLayout) adView.findViewById(R.id.layoutInstallAds);
            RelativeLayout layout = (RelativeLayout) adView.findViewById(R.id.adsViews);

            txtTitleInstallAds = (TextView) adView.findViewById(R.id.txtTitleInstallAds);
            txtTopic = (TextView) adView.findViewById(R.id.txtTopicAd);

            Button btnAds = (Button) adView.findViewById(R.id.btnAds);
            RatingBar ratingApp = (RatingBar) adView.findViewById(R.id.ratingApp);

            adLayout.setVisibility(View.VISIBLE);
            layoutInstallAds.setVisibility(View.VISIBLE);

            txtTitleInstallAds.setText(nativeAppInstallAds.getHeadline());
            btnAds.setText(nativeAppInstallAds.getCallToAction());


            // Adds 16 dp of bottom padding, converted to pixels.
            adLayout.setPadding(0, 0, 0, (int) Utils.transformToPx(context, 16));

            // Only the first image is used. With no images, the banner keeps whatever its layout
            // gives it.
            if (nativeAppInstallAds.getImages().size() > 0) {
                Glide.with(context)
                        .load(nativeAppInstallAds.getImages().get(0).getUri())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.placeholder)
                        .dontTransform()
                        .into(imgBannerAds);
            }

            // The icon is loaded without checking whether one exists; on failure Glide shows the
            // placeholder.
            Glide.with(context)
                    .load(nativeAppInstallAds.getIcon().getUri())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.placeholder)
                    .dontTransform()
                    .into(imgIconInstallApp);

            // The rating is optional; without one the bar is not shown.
            if (nativeAppInstallAds.getStarRating() != null) {
                ratingApp.setRating(nativeAppInstallAds.getStarRating().floatValue());
            } else {
                ratingApp.setVisibility(View.GONE);
            }

            // Registering the asset views lets the SDK track clicks on them. setNativeAd further
            // down is called after this registration.
            adView.setIconView(imgIconInstallApp);
            adView.setHeadlineView(txtTitleInstallAds);
            adView.setCallToActionView(btnAds);
            adView.setImageView(imgBannerAds);

            containerAds.addView(adView);
            // The listener is told before the banner is resized and before the text offset is
            // applied below.
            container.onLoadAds();

            Utils utils = new Utils(context);
            int maxSize = context.getResources().getInteger(R.integer.maxSize);
            int sizeBackground;
            int heightImageBanner;
            // Width is the full screen width while the screen is at most maxSize dp wide,
            // otherwise maxSize dp in pixels; height is always half the width. E.g. a 1080 px
            // screen under the limit gives 1080×540.
            if (utils.getWidthScreenOnDP() <= maxSize) {
                sizeBackground = utils.getWidthScreen();
                heightImageBanner = sizeBackground / 2;
            } else {
                sizeBackground = utils.transformDpToPx(maxSize);
                heightImageBanner = sizeBackground / 2;
            }
            // The cast relies on the banner sitting inside a RelativeLayout in the inflated
            // layout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgBannerAds.getLayoutParams();
            params.height = heightImageBanner;
            params.width = sizeBackground;

            int margin = (int) utils.transformToPx(16);
            params.leftMargin = margin;
            params.rightMargin = margin;

            imgBannerAds.setLayoutParams(params);
            imgBannerAds.setScaleType(ImageView.ScaleType.CENTER_CROP);

            adView.setNativeAd(nativeAppInstallAds);

            // Fresh views start at their layout sizes, so the whole accumulated offset is added;
            // with actualDelta 4 a 40 px title becomes 44 px.
            changeSize(txtTitleAds, true, actualDelta);
            changeSize(txtSubTitleAds, true, actualDelta);
            changeSize(txtTopic, true, actualDelta);
            changeSize(txtTitleInstallAds, true, actualDelta);

            // Move the AdChoices overlay to the top right corner
            if (adView.getChildCount() > 1 && adView.getChildAt(1) != null
                    && ((FrameLayout) adView.getChildAt(1)).getChildCount() > 0
                    && ((FrameLayout) adView.getChildAt(1)).getChildAt(0) != null
                    && ((FrameLayout) adView.getChildAt(1)).getChildAt(0) != null
                    && ((ViewGroup) ((FrameLayout) adView.getChildAt(1)).getChildAt(0)).getChildCount() > 0) {

                ((RelativeLayout.LayoutParams) ((ViewGroup) ((FrameLayout) adView.getChildAt(1)).getChildAt(0)).getChildAt(0).getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                ((RelativeLayout.LayoutParams) ((ViewGroup) ((FrameLayout) adView.getChildAt(1)).getChildAt(0)).getChildAt(0).getLayoutParams()).topMargin = (int) Utils.transformToPx(context, 16);
                ((RelativeLayout.LayoutParams) ((ViewGroup) ((FrameLayout) adView.getChildAt(1)).getChildAt(0)).getChildAt(0).getLayoutParams()).rightMargin = (int) Utils.transformToPx(context, 16);

                // The tag is set only when the nested structure checked above is present, after
                // the AdChoices view has been moved to the top right with 16 dp margins.
                adView.getChildAt(1).setTag("dfpView");
            }
        }
    }

    @Override
    public void onContentAdLoaded(NativeContentAd nativeContentAds) {
        // Same guard as the install path: once onDestroy has run, the ad is ignored.
        if (loadElements) {
            containerAds.removeAllViews();
            Log.e("dfp Load", "content");
            // Same pattern as the install path: clear the host, then inflate without attaching so
            // the view can be filled first.
            NativeContentAdView adView = (NativeContentAdView) LayoutInflater.from(context).inflate(
                    R.layout.native_ads_dfp, containerAds, false);
            imgBannerAds = (ImageView) adView.findViewById(R.id.imgBannerAds);

            RelativeLayout adLayout = (RelativeLayout) adView.findViewById(R.id.adLayout);
            Button btnAds = (Button) adView.findViewById(R.id.btnAds);
            txtTitleAds = (TextView) adView.findViewById(R.id.txtTitleAds);
            txtSubTitleAds = (TextView) adView.findViewById(R.id.txtSubTitleAds);
            txtTopic = (TextView) adView.findViewById(R.id.txtTopicAd);

            txtTitleAds.setText(nativeContentAds.getHeadline());
            // Removing newlines turns the body into one continuous run of text in the subtitle.
            String text = nativeContentAds.getBody().toString();
            text = text.replace("\n", "");
            txtSubTitleAds.setText(text);
            btnAds.setText(nativeContentAds.getCallToAction());

            // Replaces the button's layout parameters: 30 dp high, 16 dp margins on left, top and
            // right, placed below the subtitle and aligned to the right edge.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) Utils.transformToPx(context, 30));
            int margin = (int) Utils.transformToPx(context, 16);
            params.setMargins(margin, margin, margin, 0);
            params.addRule(RelativeLayout.BELOW, txtSubTitleAds.getId());
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            btnAds.setLayoutParams(params);

            if (nativeContentAds.getImages().size() > 0) {
                Glide.with(context)
                        .load(nativeContentAds.getImages().get(0).getUri())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.placeholder)
                        .dontTransform()
                        .into(imgBannerAds);
            }

            Utils utils = new Utils(context);
            int maxSize = context.getResources().getInteger(R.integer.maxSize);
            int sizeBg;
            int heightImgAds;
            // Same sizing rule as the install path, but here only the left margin is set.
            if (utils.getWidthScreenOnDP() <= maxSize) {
                sizeBg = utils.getWidthScreen();
                heightImgAds = sizeBg / 2;
            } else {
                sizeBg = utils.transformDpToPx(maxSize);
                heightImgAds = sizeBg / 2;
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgBannerAds.getLayoutParams();
            lp.height = heightImgAds;
            lp.width = sizeBg;

            int marginLeft = (int) utils.transformToPx(16);
            lp.leftMargin = marginLeft;

            imgBannerAds.setLayoutParams(lp);
            imgBannerAds.setScaleType(ImageView.ScaleType.CENTER_CROP);

            adView.setHeadlineView(txtTitleAds);
            adView.setBodyView(txtSubTitleAds);
            adView.setCallToActionView(btnAds);
            adView.setImageView(imgBannerAds);
            // The whole ad layout is registered as the advertiser view.
            adView.setAdvertiserView(adLayout);

            containerAds.addView(adView);
            container.onLoadAds();

            // Here the ad is bound after the view is added and the listener notified, unlike the
            // install path, which binds last.
            adView.setNativeAd(nativeContentAds);

            // Applies the full accumulated offset to the newly inflated text views; null fields
            // are skipped.
            changeSize(txtTitleAds, true, actualDelta);
            changeSize(txtSubTitleAds, true, actualDelta);
            changeSize(txtTopic, true, actualDelta);
            changeSize(txtTitleInstallAds, true, actualDelta);

            // Move the AdChoices overlay to the top right corner
            if (adView.getChildCount() > 1 && adView.getChildAt(1) != null
                    && ((FrameLayout) adView.getChildAt(1)).getChildCount() > 0
                    && ((FrameLayout) adView.getChildAt(1)).getChildAt(0) != null
                    && ((FrameLayout) adView.getChildAt(1)).getChildAt(0) != null
                    && ((ViewGroup) ((FrameLayout) adView.getChildAt(1)).getChildAt(0)).getChildCount() > 0) {

                ((RelativeLayout.LayoutParams) ((ViewGroup) ((FrameLayout) adView.getChildAt(1)).getChildAt(0)).getChildAt(0).getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                ((RelativeLayout.LayoutParams) ((ViewGroup) ((FrameLayout) adView.getChildAt(1)).getChildAt(0)).getChildAt(0).getLayoutParams()).topMargin = (int) Utils.transformToPx(context, 16);
                ((RelativeLayout.LayoutParams) ((ViewGroup) ((FrameLayout) adView.getChildAt(1)).getChildAt(0)).getChildAt(0).getLayoutParams()).rightMargin = (int) Utils.transformToPx(context, 16);

                adView.getChildAt(1).setTag("dfpView");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the flag stops later load callbacks. The Glide clears cancel pending image
        // loads for the last banner and icon views. The ad view stays in the host.
        loadElements = false;
        if (imgIconInstallApp != null)
            Glide.clear(imgIconInstallApp);
        if (imgBannerAds != null)
            Glide.clear(imgBannerAds);
    }

    @Override
    public ViewGroup getMainView() {
        // Returns the host container that ad views are added to and cleared from.
        return containerAds;
    }

    @Override
    public void reloadTextView(float deltaText, boolean isAdd) {
        // Kept as the total offset, so the next ad load starts at the size the shown ad has.
        actualDelta += isAdd ? deltaText : -deltaText;
        // Current views already carry the earlier offset, so only this step is applied. With
        // actualDelta 4 and +2, the total becomes 6 and shown text grows 2 px; the next ad's fresh
        // views get all 6.
        changeSize(txtTitleAds, isAdd, deltaText);
        changeSize(txtSubTitleAds, isAdd, deltaText);
        changeSize(txtTopic, isAdd, deltaText);
        changeSize(txtTitleInstallAds, isAdd, deltaText);
        // Tells the listener again so the host can react to the new text size.
        container.onLoadAds();
    }

    /**
     * getTextSize returns pixels, and COMPLEX_UNIT_PX sets pixels, so the offset is added without
     * density scaling; e.g. 42 px with delta 2 and isAdd false gives 40 px.
     */
    private void changeSize(TextView view, boolean isAdd, float delta) {
        if (view != null)
            if (isAdd)
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getTextSize() + delta);
            else
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getTextSize() - delta);
    }
}
