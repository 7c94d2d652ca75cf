/*
 * Runs DownLoadMainFeedService under Robolectric against the NewsApi rule and reads back what it
 * stored. Each test starts the service the way the app does, then runStartedService runs the
 * queued intent by hand. blocks reads results through the content provider, and feedRows reads the
 * raw FEED_STRUCT table. The alarm test fires the alarm the service scheduled, which must lead to
 * a new start of the service. It then edits the served JSON so that a changed feed gets stored.
 */
package com.torreren.cl.service.sync;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Looper;

import com.torreren.cl.NewsApi;
import com.torreren.cl.base.ApplicationElement;
import com.torreren.cl.controller.DatabaseController;
import com.torreren.cl.data.MetroContract;
import com.torreren.cl.data.MetroDbHelper;
import com.torreren.cl.object.response.ContentView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feed sync against the news API replacement, reached as the app's HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadMainFeedServiceTest {

    /**
     * JUnit makes a new test instance, and so a new rule, for each test, so an edit in one test
     * doesn't reach the next.
     */
    @Rule
    public NewsApi newsApi = new NewsApi();

    private Application app;
    private SharedPreferences preferences;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The cast holds only while the manifest's application class is an ApplicationElement.
        preferences = ((ApplicationElement) app).getPreferences();
    }

    /** Runs the service with the intent last started, as Android would. */
    private void runStartedService() {
        // This takes the intent off Robolectric's queue; with none queued it is null and the next
        // line throws.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadMainFeedService.class.getName(), started.getComponent().getClassName());
        // Robolectric never runs started services on its own; handleIntent runs onHandleIntent
        // synchronously on the test thread.
        Robolectric.buildIntentService(DownLoadMainFeedService.class, started).create().handleIntent();
    }

    /** Each block the loader's URI gives: its type and the ids of its articles. */
    private List<String> blocks(Uri uri) {
        DatabaseController controller = new DatabaseController(app);
        // Columns 0 and 1 below follow this projection's order.
        Cursor c = app.getContentResolver().query(uri, new String[]{"feed_struct_id", "type"}, null, null, null);
        List<String> blocks = new ArrayList<>();
        while (c.moveToNext()) {
            StringBuilder block = new StringBuilder(c.getString(1));
            ContentView[] articles = controller.getArticleByIdFeed(c.getInt(0));
            // A block with no articles, such as an ad slot, gives only its type, for example
            // "native_ad".
            for (ContentView article : articles == null ? new ContentView[0] : articles) {
                block.append(' ').append(article.getId());
            }
            blocks.add(block.toString());
        }
        c.close();
        return blocks;
    }

    @Test
    public void downloadsTheHomeSectionAsMainActivityAsksForIt() {
        preferences.edit().remove("end_point").putBoolean("vertical", false).apply();
        app.startService(new Intent(app, DownLoadMainFeedService.class));
        runStartedService();

        List<String> home = blocks(MetroContract.FeedStruct.buildFeedByName("home", "cl"));
        assertEquals("[featured 100231 100232 100233, grid 100235 100234, native_ad, banner_ad,"
                + " ranking 100233 100231 100236]", home.toString());
        // The full content URI lists the same blocks as the home query, so home is the only feed
        // stored.
        assertEquals(home, blocks(MetroContract.FeedStruct.CONTENT_URI));
    }

    @Test
    public void theAlarmDownloadsTheLastEndPointAgainAndAnUnchangedFeedKeepsTheStore() throws IOException {
        // As GraficoActivity asks for its edition: the validators are kept.
        preferences.edit().putString("end_point", "http://feeds.example/api/v1/sections/cl/deportes/")
                .putBoolean("vertical", true).apply();
        app.startService(new Intent(app, DownLoadMainFeedService.class));
        runStartedService();
        // There are three rows, one per block: featured, article and banner_ad.
        assertEquals(3, feedRows());

        fireAlarm();
        // An unchanged feed adds no new rows.
        assertEquals(3, feedRows());

        newsApi.edit("sections/cl/deportes.json", "[100235, 100234]", "[100236, 100235]");
        fireAlarm();
        // Six rows are the old three plus the new three. blocks below sees only the newest set,
        // because the content URI hides the older one.
        assertEquals(6, feedRows());
        assertEquals("[featured 100236 100235, article 100234, banner_ad]",
                blocks(MetroContract.FeedStruct.CONTENT_URI).toString());

        // The screens' cancel removes the alarm the service armed.
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // cancel matches by request code 0 and an equal intent, so both must agree with those the
        // service used to schedule.
        alarmManager.cancel(PendingIntent.getBroadcast(app, 0, new Intent(app, AlarmBroadcastReciever.class),
                PendingIntent.FLAG_UPDATE_CURRENT));
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
    }

    private void fireAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Idling the main looper delivers the broadcast, so the receiver starts the service before
        // runStartedService runs it.
        shadowOf(Looper.getMainLooper()).idle();
        runStartedService();
    }

    /** Feed rows of every generation. */
    private long feedRows() {
        MetroDbHelper helper = new MetroDbHelper(app);
        // This counts table rows directly, bypassing the provider, so older generations count too.
        long rows = DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "FEED_STRUCT");
        helper.close();
        return rows;
    }
}
