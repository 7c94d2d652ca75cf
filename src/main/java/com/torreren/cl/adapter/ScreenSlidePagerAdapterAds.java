package com.torreren.cl.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.formats.NativeAdView;
import com.torreren.ads.NativeAdsProvider;
import com.torreren.ads.listener.NativeAds;
import com.torreren.ads.listener.OnLoadAds;
import com.torreren.cl.R;
import com.torreren.cl.base.ApplicationElement;
import com.torreren.cl.utils.Utils;

/**
 * ---- Clase Screen Slide Page Adapter Ads -----
 * Adaptador para cargar los ads
 */
public class ScreenSlidePagerAdapterAds extends PagerAdapter {

    private Activity activity;
    private int numberAds;
    private String adNetwork;
    private String adUnitFacebook;
    private String adUnitDFP;
    private SparseArray<NativeAds> listNativeAds;

    /**
     * The number of pages is fixed by numberAds, whether or not an ad has loaded.
     */
    public ScreenSlidePagerAdapterAds(Activity activity, int numberAds, String adNetwork, String adUnitFacebook, String adUnitDFP) {
        this.numberAds = numberAds;
        this.activity = activity;
        this.adNetwork = adNetwork;
        this.adUnitFacebook = adUnitFacebook;
        this.adUnitDFP = adUnitDFP;
        listNativeAds = new SparseArray<>();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewPager vpager = (ViewPager) container;
        // A blank view is the fallback: if anything below throws, whatever v holds at that point
        // is returned and the exception is dropped.
        View v = new View(activity);

        try {

            // Ads are cached by position; a page made again goes back into the pager with its ad.
            if (listNativeAds.get(position) != null) {
                v = listNativeAds.get(position).getMainView();
                vpager.addView(v);
            } else {
                v = LayoutInflater.from(activity).inflate(R.layout.fragment_ads, vpager, false);
                // The container must implement OnLoadAds; otherwise the cast throws and the catch
                // returns the fallback view.
                initElements(v, (OnLoadAds) container, position);
                vpager.addView(v);
            }

        } catch (Exception e) {
        }

        return v;
    }

    /**
     * initElements - inicia los elementos y carga el contenido dentro de los elementos a utilizar por Ads
     *
     * @param view        - La vista a la cual corresponde
     * @param container   -La interfaz que va a Notificar que se carg√≥ el anuncio
     */
    private void initElements(View view, OnLoadAds container, int position) {
        // The stored text delta is passed on so a new ad starts at the same text size as the pages
        // already shown.
        float deltaText = ((ApplicationElement) activity.getApplication()).getPreferences().
                getFloat("deltaText", 0.0f);

        NativeAdsProvider nativeAdsProvider = new NativeAdsProvider(
                adNetwork, adUnitFacebook, adUnitDFP,
                container, com.torreren.ads.utils.Utils.FACEBOOK_DEFAULT, "YOUR_FACEBOOK_PLACEMENT_ID",
                (ViewGroup) view, activity, deltaText);

        NativeAds nativeAd = nativeAdsProvider.loadNativeAds();
        // The ad is stored at once, before it finishes loading, under its page's position.
        listNativeAds.put(position, nativeAd);
    }

    @Override
    public int getCount() {
        return numberAds;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The ad stays in listNativeAds after its page leaves the pager.
        container.removeView((View) object);
    }

    /**
     * changeSizeImage - Cambia el tamaño de las imagenes de los anuncios
     */
    public void changeSizeImage() {

        // maxSize is read once, since it is the same for every ad.
        int maxSize = activity.getResources().getInteger(R.integer.maxSize);

        for (int i = 0; i < listNativeAds.size(); i++) {
            ViewGroup v = listNativeAds.valueAt(i).getMainView();
            Utils utils = new Utils(activity);
            ImageView imgMainImage = (ImageView) v.findViewById(R.id.imgBannerAds);
            int widthImage, heightImage;
            float widthDP = utils.getWidthScreenOnDP();

            if (widthDP <= maxSize) {
                widthImage = utils.getWidthScreen();
                heightImage = widthImage / 2;
            } else {
                widthImage = utils.transformDpToPx(maxSize);
                heightImage = widthImage / 2;
            }
            // The image view may be absent, so the size is set only when it is found.
            if (imgMainImage != null) {
                // The existing params are changed in place, so any other layout rules on the image
                // are kept.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgMainImage.getLayoutParams();
                params.height = heightImage;
                params.width = widthImage;
                int margin = (int) utils.transformToPx(16);
                params.leftMargin = margin;
                params.rightMargin = margin;
                imgMainImage.setLayoutParams(params);
            }

            // This only applies when the first child is a DFP ad view; its second child is
            // widened to match the image.
            if (v.getChildAt(0) != null && v.getChildAt(0) instanceof NativeAdView) {
                NativeAdView nativeContentAdView = (NativeAdView) v.getChildAt(0);
                nativeContentAdView.getChildAt(1).getLayoutParams().width = widthImage;
            }
        }
    }

    /**
     * reloadTextView- recarga los textview de la clase.
     * @param deltaText - Valor a restar o sumar
     * @param add - True para sumar false para restar
     */
    public void reloadTextView(float deltaText, boolean add) {
        for (int i = 0; i < listNativeAds.size(); i++) {
            listNativeAds.valueAt(i).reloadTextView(deltaText, add);
        }
    }

    /**
     * clearGlide - libera los recursos de cada anuncio
     */
    public void clearGlide() {
        // Each ad is released, but the list keeps its entries.
        for (int i = 0; i < listNativeAds.size(); i++) {
            listNativeAds.valueAt(i).onDestroy();
        }
    }
}
