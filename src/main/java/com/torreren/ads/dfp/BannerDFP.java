/*
 * Shows a PublisherAdView banner inside a vertical LinearLayout and lets the user fold it away.
 * The constructor builds the views and requests the ad at once, keeping the container GONE.
 * onAdLoaded makes the container visible, and on the first load only adds a header row with a
 * notice text and an arrow, plus a divider under the ad. onClick animates the inner layout's
 * height between its measured size and zero, and pauses the ad while it is folded. destroy, resume
 * and pause forward to the ad view, which exists only if a non-null activity was passed.
 */
package com.torreren.ads.dfp;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.AppEventListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.torreren.ads.R;
import com.torreren.ads.listener.BannerAds;
import com.torreren.ads.utils.Utils;
import com.torreren.ads.utils.Versions;
import com.torreren.ads.views.SpacingTextView;

public class BannerDFP extends AdListener implements AppEventListener, BannerAds, View.OnClickListener {
    /**
     * Set only when the activity is non-null; onAdLoaded, onClick and the lifecycle methods
     * dereference it.
     */
    private PublisherAdView adView;
    /**
     * Inner layout that holds the ad view; its height is what onClick animates.
     */
    private LinearLayout layoutSize;
    /**
     * Guards the header and divider so they are added once, even if onAdLoaded runs more than
     * once.
     */
    private boolean isFirstLoad = true;
    private LinearLayout layoutAds;
    private RelativeLayout relativeLayout;
    /**
     * False at start, meaning expanded; onClick flips it as soon as an animation starts, not when
     * it ends.
     */
    private boolean collapsed;
    /**
     * Expanded height in pixels, measured on the first click; 0 means it has not been measured
     * yet.
     */
    private int bigSize;
    private Activity activity;
    private String adUnit;
    private boolean bottom;

    /**
     * Starts the request immediately; adUnit must not be null when activity is set, because
     * getAdsSize splits it.
     */
    public BannerDFP(Activity activity, LinearLayout layoutAds, String adUnit) {
        this.layoutAds = layoutAds;
        this.activity = activity;
        this.adUnit = adUnit;
        getWebDoubleClick();
    }

    private void getWebDoubleClick() {
        // With a null activity nothing is built and adView stays null.
        if (activity != null) {
            // A caller-supplied layout is reused; otherwise a full-width, wrap-height white layout
            // is made here.
            if (layoutAds == null) {
                layoutAds = new LinearLayout(activity);
                layoutAds.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                layoutAds.setBackgroundColor(Color.WHITE);
            }
            // The header goes above the ad, also in a layout the caller gives.
            layoutAds.setOrientation(LinearLayout.VERTICAL);
            // Only the constructor calls this method, so layoutSize is still null here and is
            // always created, centred inside layoutAds.
            if (layoutSize == null) {
                layoutSize = new LinearLayout(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                layoutSize.setLayoutParams(params);
                layoutAds.addView(layoutSize);
            }
            final PublisherAdView adView = new PublisherAdView(activity);
            adView.setAdUnitId(adUnit);
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            // Sizes and listener are set before loadAd so the request uses these sizes and its
            // callbacks reach this object.
            adView.setAdSizes(getAdsSize(adUnit));
            adView.setAdListener(this);
            adView.loadAd(adRequest);
            layoutSize.addView(adView);
            layoutAds.setBackgroundColor(Color.WHITE);
            // The container stays GONE until onAdLoaded shows it, so a failed request leaves
            // nothing on screen.
            layoutAds.setVisibility(View.GONE);
            this.adView = adView;
        }
    }

    /**
     * The size list depends on the last path segment, compared case-insensitively. Example:
     * "a/b/top" or "a/b/BOTTOM" allows all six sizes, while "a/b/home" allows only the two
     * square-ish ones. A unit without "/" is compared as a whole, and "a/top/" still ends in "top"
     * because split drops trailing empty strings.
     */
    private AdSize[] getAdsSize(String adUnit) {
        String[] adUnitPart = adUnit.split("/");
        String type = adUnitPart[adUnitPart.length - 1];

        if (type.equalsIgnoreCase("top") || type.equalsIgnoreCase("bottom")) {
            return new AdSize[]{AdSize.LARGE_BANNER, new AdSize(320, 100), AdSize.MEDIUM_RECTANGLE, new AdSize(320, 320), new AdSize(300, 50), AdSize.BANNER};
        } else {
            return new AdSize[]{AdSize.MEDIUM_RECTANGLE, new AdSize(320, 320)};
        }
    }

    public PublisherAdView getAdView() {
        return adView;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Failures are only logged; codes not listed are ignored, and the container stays hidden.
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                Log.e("DFP", "Internal Error");
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                Log.e("DFP", "Invalid Request");
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                Log.e("DFP", "Network Error");
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                Log.e("DFP", "No Fill");
                break;
        }
    }

    @Override
    public void onAdLoaded() {
        // Every load makes the container and the ad visible; the decoration below is built only on
        // the first load.
        Log.e("DFP", "Ads Loaded");
        layoutAds.setVisibility(View.VISIBLE);
        adView.setVisibility(View.VISIBLE);
        if (isFirstLoad) {
            relativeLayout = new RelativeLayout(activity);
            SpacingTextView txtAdsMessage = getTextMessage();
            ImageView imageClose = getImageClose();
            relativeLayout.addView(imageClose);
            relativeLayout.addView(txtAdsMessage);
            // Inserting at index 0 puts the header above layoutSize; the divider is appended after
            // it, giving the order header, ad, divider.
            layoutAds.addView(relativeLayout, 0);

            View divider = new View(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) Utils.transformToPx(activity, 1));
            divider.setLayoutParams(params);
            divider.setBackgroundColor(Utils.getColor(R.color.divider, activity));
            layoutAds.addView(divider);

            // layoutAds must already have layout params, as a layout attached to a parent and the
            // one made above do.
            layoutAds.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutAds.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

            isFirstLoad = false;
        }
        // The bottom padding is set again on every load; like the other sizes here, it is passed
        // through Utils.transformToPx.
        layoutSize.setPadding(0, 0, 0, (int) Utils.transformToPx(activity, 32));
    }

    /**
     * The arrow starts as arrow_up, matching the initial expanded state; it is aligned right, has
     * a larger top padding (20 against 16), and clicks on it go to onClick.
     */
    private ImageView getImageClose() {
        RelativeLayout.LayoutParams paramsButton = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ImageView image = new ImageView(activity);
        image.setImageResource(R.drawable.arrow_up);
        image.setLayoutParams(paramsButton);
        int padding = (int) Utils.transformToPx(activity, 16);
        image.setPadding(padding, (int) Utils.transformToPx(activity, 20), padding, padding);
        image.setOnClickListener(this);
        return image;
    }

    /**
     * The single-argument setTextAppearance is used when Versions.hasMVersion() is true, and the
     * context overload otherwise.
     */
    private SpacingTextView getTextMessage() {
        RelativeLayout.LayoutParams paramsTextView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsTextView.bottomMargin = (int) Utils.transformToPx(activity, 16);
        paramsTextView.leftMargin = (int) Utils.transformToPx(activity, 16);
        paramsTextView.topMargin = (int) Utils.transformToPx(activity, 16);
        SpacingTextView txtAdsMessage = new SpacingTextView(activity);
        txtAdsMessage.setLayoutParams(paramsTextView);
        txtAdsMessage.setText(R.string.aviso);
        if (Versions.hasMVersion()) {
            txtAdsMessage.setTextAppearance(R.style.topic);
        } else {
            txtAdsMessage.setTextAppearance(activity.getApplicationContext(), R.style.topic);
        }
        // Spacing, colour and size are set after the text appearance, so they override whatever
        // the style sets for them.
        txtAdsMessage.setLetterSpacing(1f);
        txtAdsMessage.setTextColor(Color.parseColor("#9E9E9E"));
        txtAdsMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
        return txtAdsMessage;
    }

    @Override
    public void onAppEvent(String name, String info) {

    }

    /**
     * These forwarders throw a NullPointerException if the activity was null, since adView was
     * then never created.
     */
    public void destroy() {
        adView.destroy();
    }

    public void resume() {
        adView.resume();
    }

    public void pause() {
        adView.pause();
    }

    /**
     * Toggles the ad area by animating layoutSize's height over 400 ms: a collapsed area expands,
     * an expanded one collapses.
     */
    @Override
    public void onClick(final View v) {
        // Measured on the first click while still expanded, so it captures the full height, for
        // example 410 px, giving a 410-to-0 collapse. If the view has not been laid out yet,
        // getHeight returns 0 and the next click measures again.
        if (bigSize == 0) {
            bigSize = layoutSize.getHeight();
        }
        // Expanding runs 0 to bigSize, then resumes the ad and restores the up arrow once the
        // animation ends.
        if (collapsed) {
            ValueAnimator va = ValueAnimator.ofInt(0, bigSize);
            va.setInterpolator(new AccelerateDecelerateInterpolator());
            va.setDuration(400);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes the new height and calls requestLayout; without
                    // requestLayout the changed layout params would not be applied.
                    Integer value = (Integer) animation.getAnimatedValue();
                    layoutSize.getLayoutParams().height = value.intValue();
                    layoutSize.requestLayout();
                }
            });
            va.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    adView.resume();
                    ((ImageView) v).setImageResource(R.drawable.arrow_up);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            va.start();
            collapsed = false;
        } else {
            // The ad is paused before folding, and is resumed only at the end of the next expand
            // animation.
            adView.pause();
            // Collapsing runs bigSize to 0; the arrow switches to arrow_down when it finishes.
            ValueAnimator va = ValueAnimator.ofInt(bigSize, 0);
            va.setInterpolator(new AccelerateDecelerateInterpolator());
            va.setDuration(400);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    layoutSize.getLayoutParams().height = value.intValue();
                    layoutSize.requestLayout();
                }
            });
            va.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ((ImageView) v).setImageResource(R.drawable.arrow_down);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            va.start();
            collapsed = true;
        }
    }
}
