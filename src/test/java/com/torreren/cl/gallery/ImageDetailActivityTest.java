/*
 * Tests the full-screen gallery opened from an article, using ArticleActivityTest's article and
 * open helpers over the NewsApi stub data. openGallery opens article 100231, checks that the
 * header tap passes the first image's URL, then taps a thumbnail and builds ImageDetailActivity
 * from the intent it started. The touch helpers replay MotionEvents with explicit event times,
 * which set the swipe speed and the gap between taps, and values() reads the image's matrix. The
 * tests check paging with page-view logging, caption toggling across pages, back, and double-tap
 * zoom with drag.
 */
package com.torreren.cl.gallery;

import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torreren.cl.ArticleActivity;
import com.torreren.cl.NewsApi;
import com.torreren.cl.R;
import com.torreren.cl.object.response.ContentView;
import com.torreren.cl.views.TouchImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static com.torreren.cl.ArticleActivityTest.article;
import static com.torreren.cl.ArticleActivityTest.open;
import static launcher.AppLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ImageDetailActivityTest {

    /**
     * Each test gets a fresh stub server and data copy.
     */
    @Rule
    public NewsApi newsApi = new NewsApi();

    /** The gallery of article 100231, opened from the second thumbnail under its body (its third image). */
    private ImageDetailActivity openGallery(int tappedImage) throws Exception {
        ContentView article = article("100231");
        ArticleActivity articleActivity = open(article, null).get();
        articleActivity.findViewById(R.id.headerArticle).performClick();
        // Reading the header's intent here consumes it, so the next getNextStartedActivity returns
        // the thumbnail's.
        assertEquals(article.getImages()[0].getUrl(), shadowOf(articleActivity).getNextStartedActivity().getStringExtra("urlImage"));
        // The thumbnails sit two levels inside galleryView, as the first child each time.
        ViewGroup thumbnails = (ViewGroup) ((ViewGroup) ((ViewGroup) articleActivity.findViewById(R.id.galleryView)).getChildAt(0)).getChildAt(0);
        // tappedImage counts from 1, and the pager then opens at that same index: openGallery(2)
        // taps child 1 and starts on item 2.
        thumbnails.getChildAt(tappedImage - 1).performClick();
        return Robolectric.buildActivity(ImageDetailActivity.class, shadowOf(articleActivity).getNextStartedActivity()).setup().get();
    }

    /** The page showing the given caption. */
    private static View page(ImageDetailActivity activity, String caption) {
        // Only fragments the pager has created are searched; a caption on no created page throws
        // AssertionError naming it.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            TextView text = (TextView) fragment.getView().findViewById(R.id.txtCaptions);
            if (text.getText().toString().equals(caption)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(caption);
    }

    private static int pageViews() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // Counts log lines under the FirebaseAnalytics tag that start with "event page_view";
            // callers compare counts before and after, so earlier logs don't matter.
            count += item.msg.startsWith("event page_view") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void theImagesPageFullScreenFromTheTappedOneAndATapTogglesTheCaptions() throws Exception {
        ImageDetailActivity activity = openGallery(2);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        // One swipe to the previous image is one page view.
        int pageViews = pageViews();
        for (int i = 0; i < 6; i++) {
            // The drag goes right from x 50 to 350 in 20 ms steps over 100 ms, which pages back to
            // the previous image.
            touch(pager, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 20 * i, 50 + 60 * i, 400);
        }
        touch(pager, MotionEvent.ACTION_UP, 120, 350, 400);
        // Idles the main looper for a second so the pager's settle scroll and animations finish.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(pageViews + 1, pageViews());

        View page = page(activity, "El puerto");
        page.findViewById(R.id.imageView).performClick();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A tap hides the captions on its own page and on the neighbouring page alike.
        assertEquals(0f, page.findViewById(R.id.txtCaptions).getAlpha(), 0f);
        assertEquals(0f, page(activity, "La presentación").findViewById(R.id.txtCaptions).getAlpha(), 0f);
        page.findViewById(R.id.imageView).performClick();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second tap shows them again, checked on a third page.
        assertEquals(1f, page(activity, "La ruta").findViewById(R.id.txtCaptions).getAlpha(), 0f);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static void touch(View view, int action, long time, float x, float y) {
        // Every event uses 0 as down time; only the event time varies.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    private static void doubleTap(View view, long time) {
        for (int i = 0; i < 2; i++) {
            // Two taps 100 ms apart, each 50 ms long, at the same point make one double tap.
            touch(view, MotionEvent.ACTION_DOWN, time + 100 * i, 200, 400);
            touch(view, MotionEvent.ACTION_UP, time + 100 * i + 50, 200, 400);
        }
    }

    /** Drags from the middle 100 pixels left and returns how far the image moved. */
    private static float drag(TouchImageView view, long time) {
        // MTRANS_X is the matrix's horizontal translation.
        float before = values(view)[Matrix.MTRANS_X];
        touch(view, MotionEvent.ACTION_DOWN, time, 200, 400);
        for (int i = 1; i <= 4; i++) {
            // Moves 25 pixels per step, 20 ms apart, reaching x 100 at 80 ms; the up at 100 ms
            // ends the drag there.
            touch(view, MotionEvent.ACTION_MOVE, time + 20 * i, 200 - 25 * i, 400);
        }
        touch(view, MotionEvent.ACTION_UP, time + 100, 100, 400);
        return values(view)[Matrix.MTRANS_X] - before;
    }

    private static float[] values(TouchImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void aDoubleTapZoomsTheImageWhichThenDragsAndASecondOneFitsItAgain() throws Exception {
        ImageDetailActivity activity = openGallery(2);
        TouchImageView image = (TouchImageView) page(activity, "La ruta").findViewById(R.id.imageView);
        // Waits for the loaded drawable; its intrinsic width of 320 is the stub image's.
        waitFor(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 320);
        float fit = values(image)[Matrix.MSCALE_X];
        // At fit the scale is the view's width over 320, so the image spans the view's width.
        assertEquals(image.getWidth() / 320f, fit, 0.01f);
        // At fit scale a drag does not move the image.
        assertEquals(0f, drag(image, 1000), 0f);

        doubleTap(image, 2000);
        // A double tap zooms to three times the fit scale.
        assertEquals(3 * fit, values(image)[Matrix.MSCALE_X], 0.01f);
        // Zoomed in, the 100-pixel drag moves the image 100 pixels left, within a pixel.
        assertEquals(-100f, drag(image, 3000), 1f);

        doubleTap(image, 4000);
        // A second double tap returns to the fit scale.
        assertEquals(fit, values(image)[Matrix.MSCALE_X], 0.01f);
    }
}
