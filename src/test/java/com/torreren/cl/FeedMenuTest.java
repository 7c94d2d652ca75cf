/*
 * Runs the app under Robolectric and checks three screens reached from the feed's toolbar menu:
 * text size, country and invitation. In the text size test the chosen size must reach the open
 * feed and a feed started afterwards. In the country test the chosen country must open that
 * edition's home feed, and in the invitation test the tapped share target must receive the
 * invitation. Each test starts the app through AppLauncher, picks a menu entry with choose,
 * launches the intent that the feed started, and then finds views by their exact text.
 */
package com.torreren.cl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torreren.cl.adapter.RecyclerFeedAdapter;
import com.torreren.cl.views.GridNews;
import com.torreren.cl.views.seekbar.DiscreteSeekBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;
import java.util.List;

import launcher.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feed menu's text size, country and invitation screens, from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class FeedMenuTest {

    /**
     * JUnit applies this rule around each test; the text size test edits one of its files before
     * start, so the app reads the edited feed.
     */
    @Rule
    public NewsApi newsApi = new NewsApi();

    private static Activity start() throws Exception {
        return AppLauncher.startApp();
    }

    /** Chooses an entry of the feed's menu, as a tap on it does. */
    private static void choose(Activity feed, int entry) {
        ((Toolbar) feed.findViewById(R.id.header)).getMenu().performIdentifierAction(entry, 0);
    }

    /** The first view shown that has the text. */
    private static TextView find(View view, String text) {
        // Pre-order depth-first search: a view is tested before its children, and children are
        // tested in index order, so the first match in layout order wins; the text must match
        // exactly after toString.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        // The ViewGroup test sits in the loop condition, so a plain View never enters the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        // With no match this returns null, and size or gridSize then throws, which fails the test.
        return null;
    }

    private static float size(Activity activity, String text) {
        // Searches only the window's view tree, so a row the RecyclerView has recycled or not yet
        // attached is not found; gridSize covers that case.
        return find(activity.getWindow().getDecorView(), text).getTextSize();
    }

    /** The size of a text of the feed's grid, on screen or not. */
    private static float gridSize(Activity feed, String text) {
        // Reads views from the adapter rather than from the RecyclerView's attached children, so
        // rows that are off screen still count.
        RecyclerFeedAdapter adapter = (RecyclerFeedAdapter) ((RecyclerView) feed.findViewById(R.id.recyclerFeed)).getAdapter();
        int i = 0;
        // Scans upward from index 0 and requires the feed to hold a GridNews item; the first one
        // found is used.
        while (!(adapter.getItemAt(i) instanceof GridNews)) {
            i++;
        }
        return find(adapter.getItemAt(i), text).getTextSize();
    }

    /**
     * Down time and event time are both now, y is the view's vertical middle so only x picks the
     * point, and meta state is 0.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
    }

    @Test
    public void theTextSizeChosenEnlargesTheFeedAndTheScreensOpenedLater() throws Exception {
        String carousel = "Gobierno presenta plan de obras para 2018";
        String grid = "La Roja confirma su nómina";
        // A grid of two rows; the second starts with this article.
        String secondRow = "Cinco rutinas para empezar el día";
        // Adds article 100236 to the grid's list of two, so the grid holds three articles and
        // needs a second row.
        newsApi.edit("sections/cl/home.json", "[100235, 100234]", "[100235, 100234, 100236]");
        Activity main = start();
        float carouselSize = size(main, carousel);
        float gridSize = size(main, grid);
        // Baseline: before any change, the second row uses the same text size as the first.
        assertEquals(gridSize, size(main, secondRow), 0.01);
        choose(main, R.id.btnTextSize);
        // The menu starts the text size screen for a result; the request is kept so its intent can
        // be launched now and matched again in receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        Activity textSize = AppLauncher.launch(request.intent);
        // The preview's size is read before the drag, so the +9 below compares against the
        // screen's own starting size.
        float previewSize = size(textSize, carousel);

        // A drag to the bar's end: XL, 9 px more.
        DiscreteSeekBar seekBar = (DiscreteSeekBar) textSize.findViewById(R.id.progressElement);
        // The bar spans the window, so x = width is its right end and width / 2 its middle.
        assertEquals(textSize.getWindow().getDecorView().getWidth(), seekBar.getWidth());
        // Press at the middle, move to the right end and release there: a drag to the last step,
        // not a tap.
        touch(seekBar, MotionEvent.ACTION_DOWN, seekBar.getWidth() / 2f);
        touch(seekBar, MotionEvent.ACTION_MOVE, seekBar.getWidth());
        touch(seekBar, MotionEvent.ACTION_UP, seekBar.getWidth());
        assertEquals(3, seekBar.getProgress());
        // The size's label must appear among the screen's own texts, not only the progress value.
        assertTrue(AppLauncher.texts(textSize.getWindow().getDecorView()).contains("Extra grande"));
        assertEquals(previewSize + 9, size(textSize, carousel), 0.01);

        textSize.onBackPressed();
        // Back leaves a result code and intent on the text size screen; receiveResult delivers
        // them to main under the original request, and main applies the new size to its open feed.
        shadowOf(main).receiveResult(request.intent, shadowOf(textSize).getResultCode(), shadowOf(textSize).getResultIntent());
        assertEquals(carouselSize + 9, size(main, carousel), 0.01);
        assertEquals(gridSize + 9, size(main, grid), 0.01);
        assertEquals(gridSize + 9, size(main, secondRow), 0.01);
        // Scrolling the feed away and back leaves it so.
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.recyclerFeed);
        // Scrolls far down and runs the main looper's pending work so the top rows are recycled,
        // then scrolls back; the rebound carousel must keep the larger size.
        feed.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        feed.scrollBy(0, -100000);
        assertEquals(carouselSize + 9, size(main, carousel), 0.01);
        // The app started again opens its feed, not the text size screen started above.
        shadowOf(main).clearNextStartedActivities();
        Activity again = start();
        assertTrue(again instanceof MainActivity);
        assertEquals(carouselSize + 9, size(again, carousel), 0.01);
        // On the new start the grid's sizes are read through the adapter, since its rows need not
        // be attached.
        assertEquals(gridSize + 9, gridSize(again, grid), 0.01);
        assertEquals(gridSize + 9, gridSize(again, secondRow), 0.01);
    }

    @Test
    public void aCountryChosenOpensItsHomeFeed() throws Exception {
        Activity main = start();
        choose(main, R.id.btnSelectCountry);
        Activity select = AppLauncher.launch(shadowOf(main).getNextStartedActivity());
        ListView countries = (ListView) select.findViewById(R.id.listCounties);
        // The country screen lists these seven names in this order.
        assertEquals("[CHILE, COLOMBIA, ECUADOR, GUATEMALA, MEXICO, PUERTO RICO, REPUBLICA DOMINICANA]",
                AppLauncher.texts(countries).toString());

        // Index 1 is the second entry, COLOMBIA.
        shadowOf(countries).performItemClick(1);
        Activity colombia = AppLauncher.follow(select);
        assertTrue(colombia instanceof MainActivity);
        List<String> texts = AppLauncher.texts(colombia.getWindow().getDecorView());
        // texts.toString() is the failure message, so a failing run shows everything the screen
        // held.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("INICIO", "La Roja confirma su nómina")));
        // The title the default edition's home shows at start must be absent from this edition's
        // feed.
        assertFalse(texts.contains("Gobierno presenta plan de obras para 2018"));
    }

    private static ResolveInfo shareTarget(String taskAffinity, String label) {
        // Builds a share target without resources: the label comes from nonLocalizedLabel, and the
        // activity name is the given string plus ".Share".
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.applicationInfo = new ApplicationInfo();
        // The chained assignment gives the activity and its application the same package name,
        // which is also used as the task affinity.
        target.activityInfo.packageName = target.activityInfo.applicationInfo.packageName = taskAffinity;
        target.activityInfo.name = taskAffinity + ".Share";
        target.activityInfo.taskAffinity = taskAffinity;
        target.nonLocalizedLabel = label;
        return target;
    }

    @Test
    public void anInvitationGoesToTheShareTargetTapped() throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        for (ResolveInfo target : new ResolveInfo[]{shareTarget("com.whatsapp", "WhatsApp"),
                shareTarget("com.example.notes", "Notas"), shareTarget("com.facebook.orca", "Messenger"),
                shareTarget("com.google.android.gm", "Gmail")}) {
            // All four targets resolve for a plain-text ACTION_SEND, the intent the invitation
            // screen queries.
            packages.addResolveInfoForIntent(send, target);
        }
        Activity main = start();
        choose(main, R.id.btnInviteFriends);
        Activity share = AppLauncher.launch(shadowOf(main).getNextStartedActivity());
        ListView apps = (ListView) share.findViewById(R.id.lstApps);
        // Of the four registered targets only three are listed, in registration order, and one
        // under a longer name than its label, so the screen filters and names targets itself
        // rather than listing everything that resolves.
        assertEquals("[WhatsApp, Facebook Messenger, Gmail]", AppLauncher.texts(apps).toString());

        // Tapping the first listed target must start ACTION_SEND on that target's package, with
        // the invitation and store link as the text.
        shadowOf(apps).performItemClick(0);
        Intent invitation = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, invitation.getAction());
        assertEquals("com.whatsapp", invitation.getComponent().getPackageName());
        assertEquals("Te recomiendo esta app de noticias: https://play.google.com/store/apps/details?id=com.torreren.cl",
                invitation.getStringExtra(Intent.EXTRA_TEXT));
        // Mail apps get a subject.
        shadowOf(apps).performItemClick(2);
        // Index 2 is the third listed target, the only tap here that checks a subject extra.
        assertEquals("Te recomiendo esta app de noticias",
                shadowOf(share).getNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
