/*
 * Creates and migrates the local SQLite database, using table and column names from MetroContract.
 * onCreate runs eleven CREATE TABLE IF NOT EXISTS statements built by the private getters.
 * onUpgrade reads saved articles and notifications through DatabaseController, drops those eleven
 * tables, calls onCreate again and writes the two lists back. SQLiteOpenHelper decides which of
 * the two runs by comparing the stored schema version with DATABASE_VERSION when the database is
 * opened.
 */
package com.torreren.cl.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torreren.cl.controller.DatabaseController;
import com.torreren.cl.object.NotificationObject;
import com.torreren.cl.object.response.ContentView;

import java.util.ArrayList;

public class MetroDbHelper extends SQLiteOpenHelper {
    static final String DATABASE_NAME = "cl.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, which rebuilds every
     * table; setting it below the stored version sends the open to onDowngrade, which throws by
     * default.
     */
    private static final int DATABASE_VERSION = 10;

    public MetroDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs for a database with no schema yet, and again from onUpgrade after the drops; IF NOT
     * EXISTS lets a table still present be kept instead of raising an error.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The order need not follow the foreign keys, because SQLite accepts a REFERENCES clause
        // naming a table that does not exist yet; FEED_STRUCT is created before SECTIONS.
        db.execSQL(getFeedStructTable());
        db.execSQL(getAuthorTable());
        db.execSQL(getArticleTable());
        db.execSQL(getFeedStructArticleTable());
        db.execSQL(getImagesTable());
        db.execSQL(getVideoTable());
        db.execSQL(getTopicTable());
        db.execSQL(getTopicArticleTable());
        db.execSQL(getRegionsTable());
        db.execSQL(getMenuTable());
        db.execSQL(getNotificationTable());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper wraps this call in a transaction, so if any step throws, the drops roll
        // back and the stored version stays at oldVersion.
        if (oldVersion < newVersion) {
            // Saved articles and notifications are kept across the schema rebuild
            DatabaseController databaseController = new DatabaseController();
            // Both lists must be read before the drops remove their rows; passing db makes the
            // reads use the connection being upgraded.
            ArrayList<ContentView> contentViews = databaseController.listSavedArticles(db);
            ArrayList<NotificationObject> listNotifications = databaseController.getAllNotifications(db);
            // Each table onCreate makes is dropped, so no old column layout survives; IF EXISTS
            // keeps the drop from failing for a table an older schema never had.
            db.execSQL("DROP TABLE IF EXISTS " + MetroContract.Author.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + MetroContract.Article.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + MetroContract.Images.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + MetroContract.Video.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + MetroContract.Topic.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + MetroContract.TopicArticle.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + MetroContract.Region.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + MetroContract.Sections.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + MetroContract.Notifications.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + MetroContract.FeedStruct.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + MetroContract.FeedStructArticleTable.TABLE_NAME);
            // The tables must exist again before the lists are written back; inserting first would
            // hit missing tables.
            onCreate(db);
            // Only the two lists read above are written back here.
            databaseController.insertArticle(contentViews, db);
            databaseController.insertNotification(listNotifications, db);
        }
    }

    /**
     * UNIQUE(name) makes a second author with the same name fail under SQLite's default ABORT rule
     * instead of adding a duplicate row; AUTOINCREMENT keeps a deleted _id from being reused.
     */
    private String getAuthorTable() {
        return "CREATE TABLE IF NOT EXISTS " + MetroContract.Author.TABLE_NAME + " (" + MetroContract.Author._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + MetroContract.Author.COLUMN_NAME + " TEXT  ," + MetroContract.Author.COLUMN_AVATAR + " TEXT," + "  UNIQUE (" + MetroContract.Author.COLUMN_NAME + "));";
    }

    /**
     * UNIQUE(cloud_id) still allows many rows with NULL cloud_id, since SQLite treats NULLs as
     * distinct. DATE gives NUMERIC affinity: text that is not a well-formed number stays text.
     */
    private String getArticleTable() {
        return "CREATE TABLE IF NOT EXISTS " + MetroContract.Article.TABLE_NAME + " ( " + MetroContract.Article._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + MetroContract.Article.COLUMN_CLOUD_ID + " TEXT," + MetroContract.Article.COLUMN_AUTHOR_KEY + " INTEGER," + MetroContract.Article.COLUMN_COMMENT_COUNT + " INTEGER, " + MetroContract.Article.COLUMN_PUBLISHED + " DATE, " + MetroContract.Article.COLUMN_UPDATE + " DATE, " + MetroContract.Article.COLUMN_SAVED + " INTEGER, " + MetroContract.Article.COLUMN_TITLE + " TEXT, " + MetroContract.Article.COLUMN_SUBTITLE + " TEXT, " + MetroContract.Article.COLUMN_URL + " TEXT, " + MetroContract.Article.COLUMN_BODY + " TEXT, " + "FOREIGN KEY(" + MetroContract.Article.COLUMN_AUTHOR_KEY + ") REFERENCES " + MetroContract.Author.TABLE_NAME + " (" + MetroContract.Author._ID + ")," + " UNIQUE (" + MetroContract.Article.COLUMN_CLOUD_ID + "));";
    }

    /**
     * No UNIQUE constraint here, so the same image inserted twice for one article gives two rows;
     * VIDEO below is the same.
     */
    private String getImagesTable() {
        return "CREATE TABLE IF NOT EXISTS " + MetroContract.Images.TABLE_NAME + "(" + MetroContract.Images._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + MetroContract.Images.COLUMN_ARTICLE_KEY + " INTEGER, " + MetroContract.Images.COLUMN_URL + " TEXT, " + MetroContract.Images.COLUMN_CAPTION + " TEXT, " + MetroContract.Images.COLUMN_CREDIT + " TEXT, " + "FOREIGN KEY(" + MetroContract.Images.COLUMN_ARTICLE_KEY + ") REFERENCES " + MetroContract.Article.TABLE_NAME + " (" + MetroContract.Article._ID + "));";
    }

    private String getVideoTable() {
        return "CREATE TABLE IF NOT EXISTS " + MetroContract.Video.TABLE_NAME + " ( " + MetroContract.Video._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + MetroContract.Video.COLUMN_ARTICLE_KEY + " INTEGER, " + MetroContract.Video.COLUMN_LENGTH + " INTEGER, " + MetroContract.Video.COLUMN_RSS + " TEXT, " + MetroContract.Video.COLUMN_URL + " TEXT, " + "FOREIGN KEY ( " + MetroContract.Video.COLUMN_ARTICLE_KEY + ") REFERENCES " + MetroContract.Article.TABLE_NAME + " (" + MetroContract.Article._ID + "));";
    }

    private String getTopicTable() {
        return "CREATE TABLE IF NOT EXISTS " + MetroContract.Topic.TABLE_NAME + " ( " + MetroContract.Topic._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + MetroContract.Topic.COLUMN_CLOUD_ID + " TEXT, " + MetroContract.Topic.COLUMN_NAME + " TEXT, " + "UNIQUE (" + MetroContract.Topic.COLUMN_CLOUD_ID + "));";
    }

    /**
     * One row per article and topic pair, and nothing stops the same pair being stored twice.
     */
    private String getTopicArticleTable() {
        return "CREATE TABLE IF NOT EXISTS " + MetroContract.TopicArticle.TABLE_NAME + " ( " + MetroContract.TopicArticle._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + MetroContract.TopicArticle.COLUMN_ARTICLE_KEY + " INTEGER, " + MetroContract.TopicArticle.COLUMN_TOPIC_KEY + " TEXT," + "FOREIGN KEY ( " + MetroContract.TopicArticle.COLUMN_ARTICLE_KEY + ") REFERENCES " + MetroContract.Article.TABLE_NAME + " (" + MetroContract.Article._ID + ")," + " FOREIGN KEY ( " + MetroContract.TopicArticle.COLUMN_TOPIC_KEY + ") REFERENCES " + MetroContract.Topic.TABLE_NAME + " (" + MetroContract.Topic._ID + "));";

    }

    /**
     * _id has no AUTOINCREMENT, so it aliases the rowid: an explicit id is stored as given, and an
     * omitted one becomes the largest id plus one, which can reuse a deleted top id.
     */
    private String getRegionsTable() {
        return "CREATE TABLE IF NOT EXISTS " + MetroContract.Region.TABLE_NAME + " ( " + MetroContract.Region._ID + " INTEGER PRIMARY KEY, " + MetroContract.Region.COLUMN_CLOUD_ID + " TEXT, " + MetroContract.Region.COLUMN_NAME + " TEXT, " + MetroContract.Region.COLUMN_LOGO_PATH + " TEXT);";

    }

    private String getMenuTable() {
        return "CREATE TABLE IF NOT EXISTS " + MetroContract.Sections.TABLE_NAME + " ( " + MetroContract.Sections._ID + " INTEGER PRIMARY KEY, " + MetroContract.Sections.COLUMN_REGION_KEY + " TEXT, " + MetroContract.Sections.COLUMN_NAME + " TEXT, " + MetroContract.Sections.COLUMN_SLUG + " TEXT, " + MetroContract.Sections.COLUMN_COLOR + " TEXT, " + MetroContract.Sections.COLUMN_END_POINT + " TEXT," + " FOREIGN KEY ( " + MetroContract.Sections.COLUMN_REGION_KEY + ") REFERENCES " + MetroContract.Region.TABLE_NAME + " (" + MetroContract.Region._ID + ")); ";
    }

    /**
     * ON CONFLICT REPLACE makes a repeated URL delete the old row first: with URL u stored as _id
     * 1, inserting u again leaves one row, _id 2, carrying the new title and date.
     */
    private String getNotificationTable() {
        return "CREATE TABLE IF NOT EXISTS " + MetroContract.Notifications.TABLE_NAME + " ( " + MetroContract.Notifications._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + MetroContract.Notifications.COLUMN_TITLE + " TEXT, " + MetroContract.Notifications.COLUMN_URL + " TEXT, " + MetroContract.Notifications.COLUMN_CREATE_DATE + " date, UNIQUE ( " + MetroContract.Notifications.COLUMN_URL + " ) ON CONFLICT REPLACE);";

    }

    private String getFeedStructTable() {
        return "CREATE TABLE IF NOT EXISTS " + MetroContract.FeedStruct.TABLE_NAME + " ( " + MetroContract.FeedStruct._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + MetroContract.FeedStruct.COLUMN_SECTION_KEY + " INTEGER, " + MetroContract.FeedStruct.ENABLED + " TEXT," + MetroContract.FeedStruct.COLUMN_TYPE + " TEXT, " + MetroContract.FeedStruct.COLUMN_SIZE + " TEXT, " + MetroContract.FeedStruct.COLUMN_AD_NETWORK + " TEXT," + MetroContract.FeedStruct.COLUMN_AD_UNIT + " TEXT," + MetroContract.FeedStruct.COLUMN_SLUG + " TEXT," + MetroContract.FeedStruct.COLUMN_TITLE + " TEXT," + MetroContract.FeedStruct.COLUMN_NUMBER + " INTEGER," + "FOREIGN KEY ( " + MetroContract.FeedStruct.COLUMN_SECTION_KEY + ") REFERENCES " + MetroContract.Sections.TABLE_NAME + " (" + MetroContract.Sections._ID + "));";
    }

    /**
     * Both key columns are TEXT, and feed_struct_id has the same name as FEED_STRUCT's key.
     */
    private String getFeedStructArticleTable() {
        return "CREATE TABLE IF NOT EXISTS " + MetroContract.FeedStructArticleTable.TABLE_NAME + " ( " + MetroContract.FeedStructArticleTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + MetroContract.FeedStructArticleTable.COLUMN_ARTICLE_KEY + " TEXT, " + MetroContract.FeedStructArticleTable.COLUMN_FEED_STRUCT_KEY + " TEXT, " + "FOREIGN KEY ( " + MetroContract.FeedStructArticleTable.COLUMN_ARTICLE_KEY + ") REFERENCES " + MetroContract.Article.TABLE_NAME + " (" + MetroContract.Article._ID + "), FOREIGN KEY ( " + MetroContract.FeedStructArticleTable.COLUMN_FEED_STRUCT_KEY + ") REFERENCES " + MetroContract.FeedStruct.TABLE_NAME + " (" + MetroContract.FeedStruct._ID + "));";
    }
}
