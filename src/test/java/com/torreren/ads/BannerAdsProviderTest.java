package com.torreren.ads;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torreren.ads.dfp.BannerDFP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BannerAdsProviderTest {
    private Activity activity;
    private LinearLayout slot;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        slot = new LinearLayout(activity);
        activity.setContentView(slot);
    }

    @Test
    public void loadAdsShowsTheBannerUnderItsLabelAndArrow() {
        BannerDFP banner = (BannerDFP) new BannerAdsProvider(activity, slot, null, "/1234/site/top", 1, "").loadAds("dfp");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, slot.getVisibility());
        assertTrue(banner.getAdView().getWidth() > 0);
        ViewGroup header = (ViewGroup) slot.getChildAt(0);
        assertEquals(activity.getString(R.string.aviso), ((TextView) header.getChildAt(1)).getText().toString());
        ImageView arrow = (ImageView) header.getChildAt(0);
        arrow.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertArrow(R.drawable.arrow_down, arrow);
        arrow.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertArrow(R.drawable.arrow_up, arrow);
    }

    @Test
    public void withoutASlotTheBannerShowsInTheLayoutItMakes() {
        BannerDFP banner = (BannerDFP) new BannerAdsProvider(activity, null, null, "/1234/site/top", 1, "").loadAds("dfp");
        shadowOf(Looper.getMainLooper()).idle();

        View layout = (View) banner.getAdView().getParent().getParent();
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, layout.getLayoutParams().width);
    }

    @Test
    public void anEmptyDFPUnitLeavesTheSlotHidden() {
        new BannerAdsProvider(activity, slot, null, "", 1, "/1234/site/top").loadAds("dfp");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, slot.getVisibility());
    }

    private void assertArrow(int drawable, ImageView arrow) {
        assertEquals(activity.getDrawable(drawable).getConstantState(), arrow.getDrawable().getConstantState());
    }
}
