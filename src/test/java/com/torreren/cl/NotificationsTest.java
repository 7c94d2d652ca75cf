/*
 * Drives push handling end to end under Robolectric against the NewsApi rule's stub server. push()
 * builds the intent the push system delivers, resolves which service of the app answers it, starts
 * that service and waits for the matching notification. The first test checks that a push is both
 * stored through DatabaseController and posted, and that its content intent opens the fetched
 * article and clears the notification. The second walks the inbox opened from the feed's menu:
 * empty state, live arrival, a row inserted straight into the database, row taps, swipe delete
 * with undo, and newest-first order.
 */
package com.torreren.cl;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torreren.cl.controller.DatabaseController;
import com.torreren.cl.object.NotificationObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Date;

import launcher.AppLauncher;

import static launcher.AppLauncher.texts;
import static launcher.AppLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push notifications and their inbox.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class NotificationsTest {

    /**
     * Before each test the rule starts the stub news server on a fresh copy of its data and stops
     * it afterwards, so articles fetched here come from that copy.
     */
    @Rule
    public NewsApi newsApi = new NewsApi();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Its Robolectric shadow lists posted notifications by id, which is how push() and the
     * assertions find what the app posted.
     */
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** A push, as the push system hands it to the app. */
    private void push(String url, String message) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("url", url).putExtra("message", message);
        // resolveService finds the app's service that declares this action; naming its class makes
        // the intent explicit before startService. If no service matched, resolveService returns
        // null and this line throws.
        push.setClassName(app, app.getPackageManager().resolveService(push, 0).serviceInfo.name);
        app.startService(push);
        // The notification id is the URL's last path segment as an int, e.g. .../2017/05/10/100232
        // gives 100232; a URL not ending in a number makes parseInt throw.
        int id = Integer.parseInt(Uri.parse(url).getLastPathSegment());
        // The service may post asynchronously, so this polls until a notification with that id
        // exists.
        waitFor(() -> shadowOf(manager).getNotification(id) != null);
    }

    @Test
    public void aPushIsStoredAndShownAndItsTapOpensTheArticleFetched() throws Exception {
        push("http://api.example/noticias/2017/05/10/100232", "Lluvia en Santiago");
        // get(0) expects the push just handled as the first stored row.
        assertEquals("Lluvia en Santiago", new DatabaseController(app).getAllNotifications().get(0).getMessage());
        Notification notification = shadowOf(manager).getNotification(100232);
        assertEquals("Lluvia en Santiago", shadowOf(notification).getContentText());

        // The saved Intent inside the pending intent is launched directly, as a tap on the
        // notification would.
        Activity article = AppLauncher.launch(shadowOf(notification.contentIntent).getSavedIntent());
        // The article is fetched from the stub server; the loading layout turning GONE marks the
        // fetch as done.
        waitFor(() -> article.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        assertEquals("La lluvia vuelve a Santiago", ((TextView) article.findViewById(R.id.txtTitle)).getText().toString());
        // Opening the article cancels its notification, so the id no longer resolves.
        assertNull(shadowOf(manager).getNotification(100232));
    }

    @Test
    public void theFeedMenuOpensTheInboxWherePushesArriveAndRowsOpenTheirArticleOrGo() throws Exception {
        // The toolbar item only records the next activity to start; it is built here by hand, and
        // setup() creates, starts and resumes it.
        Activity home = SavedArticlesTest.home();
        ((Toolbar) home.findViewById(R.id.header)).getMenu().performIdentifierAction(R.id.btnNotifications, 0);
        ActivityController<NotificationsActivity> controller = Robolectric.buildActivity(NotificationsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        Activity inbox = controller.get();
        View empty = inbox.findViewById(R.id.rltEmpty);
        assertTrue(texts(empty).contains("No tienes notificaciones"));

        push("http://api.example/noticias/2017/05/10/100231", "Plan de obras");
        // The inbox is already resumed, so the push must reach it live: the empty view hides and
        // the message appears without reopening the screen.
        waitFor(() -> !empty.isShown() && texts(inbox.getWindow().getDecorView()).contains("Plan de obras"));
        NotificationObject older = new NotificationObject();
        older.setUrl("http://api.example/noticias/2017/05/01/100240");
        older.setMessage("Noticia anterior");
        // Date(0) is the earliest possible received date, so this row must sort after the live
        // push.
        older.setReceivedDate(new Date(0));
        DatabaseController database = new DatabaseController(app);
        database.insertNotificationsFromActivity(older);
        // The row was inserted behind the activity's back; the pause/resume cycle is what brings
        // it into the list.
        controller.pause().resume();
        ListView list = (ListView) inbox.findViewById(R.id.lstSavedArticle);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("Plan de obras", "Noticia anterior"), texts(list));

        // A stored article opens as it is; another is fetched by its id.
        shadowOf(list).performItemClick(0);
        Intent stored = shadowOf(inbox).getNextStartedActivity();
        // Row 0 is started with haveArticle set; the Valparaíso text below shows the body renders
        // from that.
        assertTrue(stored.getBooleanExtra("haveArticle", false));
        Activity article = AppLauncher.launch(stored);
        waitFor(() -> texts(article.getWindow().getDecorView()).contains("Valparaíso"));
        shadowOf(list).performItemClick(1);
        // Row 1 carries only an id, the last segment of its URL, for the article screen to fetch.
        assertEquals("100240", shadowOf(inbox).getNextStartedActivity().getStringExtra("idArticle"));

        SavedArticlesTest.swipeAndDelete(list, 1);
        waitFor(() -> list.getChildCount() == 1);
        // Deleting the row also removes it from the database, leaving only the live push.
        assertEquals(1, database.getAllNotifications().size());
        SavedArticlesTest.undo(inbox);
        waitFor(() -> list.getChildCount() == 2);
        // Undo restores the row in the database at index 1, behind the newer push.
        assertEquals("Noticia anterior", database.getAllNotifications().get(1).getMessage());

        // The newest goes first, whichever row was deleted last.
        push("http://api.example/noticias/2017/05/10/100232", "Lluvia en Santiago");
        // Three rows: the new push plus the two kept after undo.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("Lluvia en Santiago", texts(list).get(0));
    }
}
