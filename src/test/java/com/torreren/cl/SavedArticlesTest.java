/*
 * Exercises saving feed articles for offline reading against the NewsApi rule's stub server.
 * Static helpers home, swipeAndDelete and undo are shared with NotificationsTest: swipeAndDelete
 * replays raw MotionEvents to open a row's swipe menu and tap its delete, and undo clicks the
 * Snackbar's action. The first test saves and unsaves a feed card, checking downloaded image
 * files, icon, confirmation text, badge count and undo, then opens a saved grid card and unsaves
 * it from the article menu. The second reads a saved article through the badge with the proxy port
 * broken, then deletes it by swipe and restores it with undo.
 */
package com.torreren.cl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torreren.cl.controller.DatabaseController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

import launcher.AppLauncher;

import static launcher.AppLauncher.texts;
import static launcher.AppLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Saving articles from the feed for offline reading, and the saved articles' screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class SavedArticlesTest {

    /**
     * Each test gets a fresh stub server and data copy, and the rule clears the proxy properties
     * afterwards, which also undoes the port change made in the second test.
     */
    @Rule
    public NewsApi newsApi = new NewsApi();

    /**
     * Package-private so NotificationsTest can start from the same feed screen.
     */
    static Activity home() throws Exception {
        return AppLauncher.startApp();
    }

    /**
     * The counter view's text is the number of saved articles, e.g. "1" after one save.
     */
    private static String badge(Activity feed) {
        return ((TextView) feed.findViewById(R.id.txtCounterSavedArticles)).getText().toString();
    }

    /**
     * The drawable's shadow reports the resource id it was created from, so icons compare against
     * R.drawable constants.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; the final 0 is the meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Swipes the row open and takes its delete, as a finger does. */
    static void swipeAndDelete(ListView list, int row) {
        // x sits 10 pixels inside the list's right edge, y on the row's vertical middle. The drag
        // moves 800 pixels left to open the swipe menu, then a second down/up at the starting
        // point taps the delete it revealed.
        float x = list.getWidth() - 10;
        // getChildAt counts visible child views, so row is a position among the rows on screen.
        float y = list.getChildAt(row).getTop() + list.getChildAt(row).getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_MOVE, x - 100, y);
        touch(list, MotionEvent.ACTION_MOVE, x - 800, y);
        touch(list, MotionEvent.ACTION_UP, x - 800, y);
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
    }

    static void undo(Activity activity) {
        // Looked up by the design library's Snackbar action id; with no snackbar showing,
        // findViewById returns null and this throws.
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
    }

    @Test
    public void aFeedCardsSaveIconKeepsTheImagesOnTheDeviceAndUnsavingDropsThem() throws Exception {
        Activity home = home();
        // Feed cards' save icons are tagged "save-" plus the article id.
        ImageView save = (ImageView) home.getWindow().getDecorView().findViewWithTag("save-100231");
        File folder = new File(home.getFilesDir(), "download/100231");
        save.performClick();
        // Images download in the background into download/100231/05 under the app's files dir; the
        // wait is for the third image to have bytes before the first is checked.
        waitFor(() -> new File(folder, "05/100231-3.png").length() > 0);
        assertTrue(new File(folder, "05/100231-1.png").exists());
        assertEquals(R.drawable.save_selected, icon(save));
        assertTrue(texts(home.getWindow().getDecorView()).contains("Artículo guardado"));
        assertEquals("1", badge(home));

        // A second click unsaves: the article's whole folder is removed and the badge drops to 0.
        save.performClick();
        waitFor(() -> !folder.exists());
        assertEquals(R.drawable.save, icon(save));
        assertEquals("0", badge(home));
        // Undo restores the save, and with it the downloaded folder.
        undo(home);
        waitFor(() -> folder.exists());
        assertEquals("1", badge(home));

        // A grid card saved opens its article as saved, and one tap there unsaves it.
        home.getWindow().getDecorView().findViewWithTag("save-100235").performClick();
        // layoutRigth is tapped to open the saved grid card's article, launched from the recorded
        // intent.
        home.findViewById(R.id.layoutRigth).performClick();
        Activity article = AppLauncher.launch(shadowOf(home).getNextStartedActivity());
        assertEquals(R.drawable.top_saved, shadowOf(shadowOf(article).getOptionsMenu().findItem(R.id.menuSave).getIcon())
                .getCreatedFromResId());
        shadowOf(article).clickMenuItem(R.id.menuSave);
        // The single menu tap clears the saved flag, checked in the database directly.
        assertFalse(new DatabaseController(article).isSavedArticle("100235"));
    }

    @Test
    public void theBadgeListsTheSavedArticlesToReadOrToDeleteUntilUndone() throws Exception {
        Activity home = home();
        home.getWindow().getDecorView().findViewWithTag("save-100231").performClick();
        // Waits for the first image so a copy is on disk before the proxy port is broken.
        waitFor(() -> new File(home.getFilesDir(), "download/100231/05/100231-1.png").length() > 0);
        // Offline: the list shows the copy on the device.
        System.setProperty("http.proxyPort", "1");
        ((View) home.findViewById(R.id.txtCounterSavedArticles).getParent()).performClick();
        // AppLauncher.follow is applied to the launched screen; the activity it returns is the one
        // checked for the saved-articles texts.
        Activity saved = AppLauncher.follow(AppLauncher.launch(shadowOf(home).getNextStartedActivity()));
        assertTrue(texts(saved.getWindow().getDecorView()).containsAll(Arrays.asList("Artículos guardados",
                "Gobierno presenta plan de obras para 2018", "Suma 40 proyectos en ocho regiones")));
        ImageView image = (ImageView) saved.findViewById(R.id.imgAvatarSavedArticle);
        // Polled because the image is set asynchronously from the local copy.
        waitFor(() -> image.getDrawable() instanceof TransitionDrawable);

        ListView list = (ListView) saved.findViewById(R.id.lstSavedArticle);
        shadowOf(list).performItemClick(0);
        Intent read = shadowOf(saved).getNextStartedActivity();
        // A saved row opens ArticleActivity with the article's id as idArticle.
        assertEquals(ArticleActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("100231", read.getStringExtra("idArticle"));
        Activity article = AppLauncher.launch(read);
        // The body text still appears with the proxy port broken, so it comes from the device
        // copy.
        waitFor(() -> texts(article.getWindow().getDecorView()).contains("Valparaíso"));

        View empty = saved.findViewById(R.id.rltEmpty);
        DatabaseController controller = new DatabaseController(saved);
        // Deleting the only row shows the empty view and clears the saved flag.
        swipeAndDelete(list, 0);
        waitFor(() -> empty.isShown());
        assertFalse(controller.isSavedArticle("100231"));
        assertTrue(texts(empty).contains("No tienes artículos guardados"));
        undo(saved);
        // Undo brings back both the row and the saved flag.
        waitFor(() -> list.getChildCount() == 1 && !empty.isShown());
        assertTrue(controller.isSavedArticle("100231"));
    }
}
