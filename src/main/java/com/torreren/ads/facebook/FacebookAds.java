/*
 * Renders a loaded native ad from the Facebook Audience Network SDK into a host container and lets
 * the host resize its text later. The instance listens for its ad. When onAdLoaded fires for that
 * ad, it inflates and fills the ad layout, sizes the cover image and registers the clickable
 * views. It then notifies the OnLoadAds callback and applies the stored text delta. The host later
 * calls reloadTextView and onDestroy through NativeAds, and the load flag shared by onDestroy and
 * onAdLoaded stops a late load from drawing into a torn-down container.
 */
package com.torreren.ads.facebook;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.torreren.ads.R;
import com.torreren.ads.listener.NativeAds;
import com.torreren.ads.listener.OnLoadAds;
import com.torreren.ads.utils.Utils;

public class FacebookAds implements AdListener, NativeAds{
    private Context context;
    private NativeAd nativeAd;
    private OnLoadAds container;
    private ViewGroup containerAds;
    private ImageView imgBannerAds;
    private TextView txtTopicAds, txtTitleAds, txtSubTitleAds;
    /**
     * Cleared by onDestroy; once it is false, onAdLoaded does nothing.
     */
    private boolean load;
    /**
     * Net pixel delta for text sizes. It starts at the constructor delta and every reloadTextView
     * call moves it.
     */
    private float actualDelta;


    /**
     * delta is added, in pixels, to each ad text size when the ad view is built. reloadTextView
     * can shift it later.
     */
    public FacebookAds(NativeAd nativeAd, OnLoadAds container, Context context, ViewGroup containerAds, float delta){
        this.context = context;
        this.nativeAd = nativeAd;
        this.container = container;
        this.containerAds = containerAds;
        this.load = true;
        actualDelta = delta;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Ignores callbacks for other ads and any load that arrives after onDestroy.
        if (ad == nativeAd && load) {
            // Any earlier ad view is removed first, so repeated loads do not stack views in the
            // container.
            containerAds.removeAllViews();
            // Inflated with attachToRoot false, so the container's layout params apply but the
            // view is added only at the end, once it is fully set up.
            RelativeLayout adView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.native_ads, containerAds, false);
            imgBannerAds = (ImageView)adView.findViewById(R.id.imgBannerAds);
            Button btnAds = (Button) adView.findViewById(R.id.btnAds);
            txtTitleAds = (TextView)adView.findViewById(R.id.txtTitleAds);
            txtSubTitleAds = (TextView)adView.findViewById(R.id.txtSubTitleAds);
            txtTopicAds = (TextView) adView.findViewById(R.id.txtTopicAd);

            int marginTransformed = (int)Utils.transformToPx(context,16);
            // AdChoices badge is 23 dp wide and pinned 16 dp from the top and left. The helper
            // adds 0.5 before the int cast, so 16 dp at density 2.0 gives 32 px.
            RelativeLayout.LayoutParams adChoicesParams = new RelativeLayout.LayoutParams((int)Utils.transformToPx(context,23), ViewGroup.LayoutParams.WRAP_CONTENT);
            adChoicesParams.setMargins(marginTransformed, marginTransformed, 0, 0);

            AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
            adChoicesView.setBackgroundResource(R.drawable.ad_choice_background);
            adChoicesView.setLayoutParams(adChoicesParams);
            adView.addView(adChoicesView);

            txtTitleAds.setText(nativeAd.getAdTitle());
            // A null body becomes an empty string, and line breaks become spaces so the subtitle
            // reads as one line of text.
            txtSubTitleAds.setText(nativeAd.getAdBody()!=null ? nativeAd.getAdBody().replaceAll("\n", " ").trim() : "");
            btnAds.setText(nativeAd.getAdCallToAction());

            // Glide caches the image on disk and shows the placeholder if the cover URL fails;
            // dontTransform leaves scaling to the CENTER_CROP scale type set below.
            Glide.with(context).load(nativeAd.getAdCoverImage().getUrl()).
                    diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.placeholder).dontTransform().into(imgBannerAds);

            Utils utils = new Utils(context);
            int maxSize = context.getResources().getInteger(R.integer.maxSize);
            float sizeImageDP;
            int sizeImagePX;
            int widthScreenPix;

            // Use the full screen width unless it exceeds the configured max size in dp
            if ((sizeImageDP = utils.getWidthScreenOnDP()) <= maxSize){
                widthScreenPix = (sizeImagePX = utils.getWidthScreen());
            }else {
                widthScreenPix = (sizeImagePX = utils.transformDpToPx(maxSize));
            }

            // The banner is twice as wide as it is tall. Example: a 1080 px screen at density
            // 2.625 is about 411 dp; with a max of 400 dp the width becomes 1050 px and the height
            // 525 px, otherwise 1080 by 540.
            int heightImage = sizeImagePX / 2;

            RelativeLayout.LayoutParams paramsImage = (RelativeLayout.LayoutParams) imgBannerAds.getLayoutParams();
            paramsImage.height = heightImage;
            paramsImage.width = widthScreenPix;
            int margins = (int) utils.transformToPx(16);
            paramsImage.leftMargin = margins;
            paramsImage.rightMargin = margins;
            imgBannerAds.setLayoutParams(paramsImage);

            imgBannerAds.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imgBannerAds.getLayoutParams().height = (imgBannerAds.getLayoutParams().width) / 2;

            // Each registered view, and the image's parent, becomes clickable for the ad.
            nativeAd.registerViewForInteraction(imgBannerAds);
            nativeAd.registerViewForInteraction(txtTitleAds);
            nativeAd.registerViewForInteraction(txtSubTitleAds);
            nativeAd.registerViewForInteraction(btnAds);
            nativeAd.registerViewForInteraction((View) imgBannerAds.getParent());
            containerAds.addView(adView);
            // The host is told only after the view is in the container.
            container.onLoadAds();
            // The sizes are shifted after inflation, so the full accumulated delta is added once
            // to the sizes the layout defines.
            changeSize(txtTitleAds, true, actualDelta);
            changeSize(txtSubTitleAds, true, actualDelta);
            changeSize(txtTopicAds, true, actualDelta);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {}

    @Override
    public void onDestroy() {
        // Blocks any later onAdLoaded and cancels the Glide load into the banner.
        load = false;
        if (imgBannerAds != null) {
            Glide.clear(imgBannerAds);
        }
    }

    @Override
    public ViewGroup getMainView() {
        return containerAds;
    }

    @Override
    public void reloadTextView(float newDelta, boolean add) {
        // The stored delta is what the next onAdLoaded applies. Calls are cumulative: each one
        // shifts the current size and the stored delta, so undoing a shift needs the same delta
        // with add false.
        actualDelta += add ? newDelta : -newDelta;
        // Before the first load these fields are null and changeSize skips them, so only the
        // stored delta moves.
        changeSize(txtTitleAds, add, newDelta);
        changeSize(txtSubTitleAds, add, newDelta);
        changeSize(txtTopicAds, add, newDelta);
    }

    /**
     * getTextSize reports pixels, so the new size is set in COMPLEX_UNIT_PX to avoid scaling it
     * twice. Example: 42 px with a delta of 6 becomes 48 when adding and 36 when subtracting.
     */
    private void changeSize(TextView txtElement, boolean addSize, float deltaText) {
        if (txtElement != null) {
            if (addSize) {
                float newSize = txtElement.getTextSize() + deltaText;
                txtElement.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
            } else {
                float newSize = txtElement.getTextSize() - deltaText;
                txtElement.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
            }
        }
    }
}
