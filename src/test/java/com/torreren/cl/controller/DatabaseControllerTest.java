/*
 * Tests DatabaseController and MetroProvider against the app's SQLite store under Robolectric.
 * setUp stores one region, cl, whose single section home points at HOME; feed() builds a home feed
 * from JSON with a featured block of two articles and an ad block, titles derived from one word so
 * generations can be told apart. homeBlocks reads the newest home feed back through the provider's
 * content URI. The tests cover menu, feed, saved flag and notifications, pruning to two feed
 * generations, bulk insert counts, notifications kept across a schema upgrade, and replacement of
 * a notification by URL.
 */
package com.torreren.cl.controller;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.torreren.cl.data.MetroContract;
import com.torreren.cl.data.MetroDbHelper;
import com.torreren.cl.object.NotificationObject;
import com.torreren.cl.object.response.MainResponse;
import com.torreren.cl.object.response.RegionsResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The local news store, through MetroProvider as the manifest registers it.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseControllerTest {

    /**
     * The endpoint the home section is stored under; insertArticle is keyed on it, so feeds land
     * in home.
     */
    private static final String HOME = "http://api.example/api/v1/sections/cl/home";

    private DatabaseController controller;

    @Before
    public void setUp() {
        controller = new DatabaseController(RuntimeEnvironment.getApplication());
        // Gson accepts the single-quoted JSON because its fromJson parses leniently.
        controller.insertMenuElements(new Gson().fromJson("[{'id':'cl','name':'Chile','sections':["
                + "{'name':'Home','slug':'home','color':'#007F3E','endpoint':'" + HOME + "'}]}]", RegionsResponse[].class));
    }

    private MainResponse[] feed(String title) {
        // Example: feed("Lunes") yields a featured block titled Lunes with articles "Lunes one"
        // and "Lunes two", plus a banner_ad block with no title.
        return new Gson().fromJson("[{'type':'featured','slug':'home','title':'" + title + "','content':["
                + "{'id':'100','title':'" + title + " one','author':{'name':'Ana'},'categories':[{'id':'4','name':'Nacional'}]},"
                + "{'id':'101','title':'" + title + " two','author':{'name':'Luis'}}]},"
                + "{'type':'banner_ad','ad_network':'google_dfp','ad_unit_android_google_dfp':'/1/cl/top','size':1}]", MainResponse[].class);
    }

    /** The blocks of home's newest feed, as MainActivity's loader asks for them: type and title. */
    private ArrayList<String> homeBlocks() {
        // Column 0 is the block's id, 1 its type, 2 its title; selection and sort order are left
        // to the provider.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MetroContract.FeedStruct.buildFeedByName("home", "cl"),
                new String[]{"feed_struct_id", "type", "title_struct"}, null, null, null);
        ArrayList<String> blocks = new ArrayList<>();
        while (c.moveToNext()) {
            blocks.add(c.getString(1) + ":" + c.getString(2));
            // For the featured block, article index 1 must be the "<title> two" article, so
            // articles keep their feed order under the block id.
            if (c.getString(1).equals("featured")) {
                assertEquals(c.getString(2) + " two", controller.getArticleByIdFeed(c.getInt(0))[1].getTitle());
            }
        }
        c.close();
        return blocks;
    }

    @Test
    public void storesMenuFeedSavedArticlesAndNotifications() {
        controller.insertArticle(feed("Portada"), HOME);

        RegionsResponse menu = controller.getLoadingSections("cl");
        assertEquals("Chile", menu.getName());
        assertEquals(HOME, menu.getSections()[0].getEndpoint());
        // The ad block has no title, so its entry reads banner_ad:null.
        assertEquals("[featured:Portada, banner_ad:null]", homeBlocks().toString());

        // 101 is the second featured article; saving it makes the counter 1 and lists it with its
        // author.
        assertTrue(controller.saveArticle("101", true));
        assertEquals(1, controller.getNumberSavedElement());
        assertEquals("Luis", controller.listSavedArticles().get(0).getAuthor().getName());

        controller.insertNotifications("http://api.example/noticias/100", "Primera");
        controller.insertNotifications("http://api.example/noticias/101", "Segunda");
        // Deleting by URL removes only that row.
        controller.deleteNotifications("http://api.example/noticias/100");
        ArrayList<NotificationObject> notifications = controller.getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("Segunda", notifications.get(0).getMessage());
    }

    @Test
    public void keepsTwoGenerationsPerSectionAndTheSavedFlag() {
        controller.insertArticle(feed("Lunes"), HOME);
        // The flag is set on the first generation to check it survives the two later inserts.
        controller.saveArticle("100", true);
        controller.insertArticle(feed("Martes"), HOME);
        controller.insertArticle(feed("Miercoles"), HOME);

        // Only the newest generation's blocks are returned.
        assertEquals("[featured:Miercoles, banner_ad:null]", homeBlocks().toString());
        Cursor generations = new MetroDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT DISTINCT number_struct FROM FEED_STRUCT ORDER BY number_struct", null);
        // Three inserts leave two distinct generation numbers, the largest being 1, so numbers do
        // not grow with each insert.
        assertEquals(2, generations.getCount());
        generations.moveToLast();
        assertEquals(1, generations.getInt(0));
        generations.close();
        assertTrue(controller.isSavedArticle("100"));
    }

    @Test
    public void aBatchOfArticlesCountsTheRowsItStores() {
        ContentValues first = new ContentValues();
        first.put("cloud_id", "100");
        first.put("title", "Uno");
        // The copy constructor takes the first row's title, so only cloud_id differs.
        ContentValues second = new ContentValues(first);
        second.put("cloud_id", "101");
        // bulkInsert returns how many rows were stored, here both.
        assertEquals(2, RuntimeEnvironment.getApplication().getContentResolver()
                .bulkInsert(MetroContract.Article.CONTENT_URI, new ContentValues[]{first, second}));
    }

    @Test
    public void anUpdatedStoreKeepsTheNotificationsAndTheirDates() {
        NotificationObject notification = new NotificationObject();
        notification.setUrl("http://api.example/noticias/100");
        notification.setMessage("Antes");
        // A fixed non-zero time, checked to come back unchanged after the upgrade.
        notification.setReceivedDate(new Date(1494410400000L));
        controller.insertNotificationsFromActivity(notification);

        // The store of the app's previous version, opened by this one.
        MetroDbHelper previous = new MetroDbHelper(RuntimeEnvironment.getApplication());
        // With the stored version lowered to 9, the next open runs the helper's upgrade from 9 to
        // its own version.
        previous.getWritableDatabase().setVersion(9);
        // Closed so the next helper opens the database afresh and sees version 9.
        previous.close();
        // Opening for writing triggers the upgrade.
        new MetroDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();

        ArrayList<NotificationObject> notifications = controller.getAllNotifications();
        assertEquals("Antes", notifications.get(0).getMessage());
        assertEquals(new Date(1494410400000L), notifications.get(0).getReceivedDate());
    }

    @Test
    public void aRepeatedNotificationUrlReplacesTheOldOne() {
        controller.insertNotifications("http://api.example/noticias/100", "Antes");
        // The same URL twice keeps one row, holding the later message.
        controller.insertNotifications("http://api.example/noticias/100", "Despues");

        ArrayList<NotificationObject> notifications = controller.getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("Despues", notifications.get(0).getMessage());
    }
}
