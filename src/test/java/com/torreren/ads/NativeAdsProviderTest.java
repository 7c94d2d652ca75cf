package com.torreren.ads;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.torreren.ads.dfp.NativeDFP;
import com.torreren.ads.facebook.FacebookAds;
import com.torreren.ads.listener.NativeAds;
import com.torreren.ads.listener.OnLoadAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NativeAdsProviderTest implements OnLoadAds {
    private Activity activity;
    private FrameLayout container;
    private int loads;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @Test
    public void theFacebookNetworkFillsTheContainerThroughFacebookAds() {
        NativeAds ads = load("Facebook", "fb-unit", "dfp-unit", 1);

        assertTrue(ads instanceof FacebookAds);
        assertShows("fb-unit");
    }

    @Test
    public void anyOtherNetworkFillsTheContainerThroughNativeDFP() {
        NativeAds ads = load("dfp", "fb-unit", "dfp-unit", 0);

        assertTrue(ads instanceof NativeDFP);
        assertTrue(container.getChildAt(0) instanceof NativeContentAdView);
        assertShows("dfp-unit");
    }

    @Test
    public void anAppInstallAdWithoutARatingShowsInAnAppInstallAdView() {
        NativeDFP ads = (NativeDFP) load("dfp", "fb-unit", "dfp-unit", 0);
        loads = 0;
        ads.onAppInstallAdLoaded(new NativeAppInstallAd("install-unit"));

        NativeAppInstallAdView adView = (NativeAppInstallAdView) container.getChildAt(0);
        assertEquals(container.findViewById(R.id.imgIconInstallApp), adView.getIconView());
        assertEquals(View.GONE, container.findViewById(R.id.ratingApp).getVisibility());
        assertEquals(1, loads);
        assertEquals("Ad install-unit", ((TextView) container.findViewById(R.id.txtTitleInstallAds)).getText().toString());
    }

    @Test
    public void withoutANetworkDefaultZeroPicksFacebookWithTheDefaultUnit() {
        NativeAds ads = load(null, null, "dfp-unit", 0);

        assertTrue(ads instanceof FacebookAds);
        assertShows("default-unit");
    }

    private NativeAds load(String network, String facebookUnit, String dfpUnit, int defaultNetwork) {
        NativeAds ads = new NativeAdsProvider(network, facebookUnit, dfpUnit, this, defaultNetwork,
                "default-unit", container, activity, 0).loadNativeAds();
        shadowOf(Looper.getMainLooper()).idle();
        return ads;
    }

    private void assertShows(String adUnit) {
        assertEquals(1, loads);
        assertEquals(1, container.getChildCount());
        String title = ((TextView) container.findViewById(R.id.txtTitleAds)).getText().toString();
        assertTrue(title, title.contains(adUnit));
    }

    @Override
    public void onLoadAds() {
        loads++;
    }

    @Override
    public void showNativeAds(int position) {
    }
}
