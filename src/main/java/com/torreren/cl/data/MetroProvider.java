/*
 * Exposes the app's SQLite data through Android's ContentProvider interface. A static UriMatcher
 * turns each URI into an integer code, and every operation switches on that code. bulkInsert is
 * the sync entry point: it reads flattened ContentValues plus embedded JSON strings, parsed with
 * Gson, into authors, articles, images, videos, topics, regions, sections and feed structures, and
 * it writes each call's batch inside one transaction. Feed structures carry a generation counter,
 * number_struct. Each feed load shifts that counter, and the feed queries read only generation 0.
 */
package com.torreren.cl.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.torreren.cl.object.Images;
import com.torreren.cl.object.Topic;
import com.torreren.cl.object.response.LoadingSections;
import com.torreren.cl.object.response.Video;
import com.torreren.cl.utils.Analytics;

import java.util.ArrayList;

/**
 * Content provider for the com.torreren.cl authority over MetroDbHelper's database. Plain table URIs
 * pass the caller's selection through. The other routes run fixed joins and filters. bulkInsert
 * merges incoming data by natural keys such as cloud_id, name or url, not by local ids.
 */
public class MetroProvider extends ContentProvider {
    // The URI Matcher used by this content provider.
    private static final UriMatcher sUriMatcher = buildUriMatcher();
    /**
     * Created in onCreate and shared by every operation. Each call asks it for a readable or
     * writable database instead of keeping one.
     */
    private MetroDbHelper mOpenHelper;

    /**
     * These codes are compile-time constants, so buildUriMatcher sees their values even though
     * sUriMatcher is initialized above them. Each code must stay unique because query, getType,
     * insert, delete, update and bulkInsert all switch on them.
     */
    static final int AUTHOR = 100;
    static final int ARTICLE = 101;
    static final int IMAGES = 102;
    static final int VIDEO = 103;
    static final int TOPIC = 105;
    static final int TOPIC_ARTICLE = 106;
    static final int REGION = 107;
    static final int SECTION = 108;
    static final int NOTIFICATION = 109;
    static final int SAVED_ARTICLES = 110;
    static final int ARTICLES_BY_ID = 111;
    static final int ARTICLES_BY_CLOUD_ID = 112;
    static final int FEED_STRUCT = 113;
    static final int FEED_STRUCT_BY_NAME = 114;
    static final int FEED_STRUCT_ARTICLE = 115;
    static final int SECTION_BY_COUNTRY = 116;
    static final int SECTION_FEED_VERTICALS = 118;

    /**
     * The join builders are set up once in the static block below and afterwards only used for
     * reads in query.
     */
    private static final SQLiteQueryBuilder sArticleVideoAuthor;
    private static final SQLiteQueryBuilder sArticleVideoAuthorIdFeed;
    private static final SQLiteQueryBuilder sStructFeed;
    private static final SQLiteQueryBuilder sRegions;

    static {
        // Pairs every region with its sections. Because of the inner join, a region with no
        // sections yields no row.
        sRegions = new SQLiteQueryBuilder();
        sRegions.setTables(
                "REGIONS INNER JOIN SECTIONS ON REGIONS._id = SECTIONS.regions_id"
        );

        // Feed structures with their section and, when one exists, its region. The LEFT JOIN keeps
        // structures whose section has no region row, but sStructSelection filters on
        // REGIONS.cloud_id, so those rows are dropped again.
        sStructFeed = new SQLiteQueryBuilder();
        sStructFeed.setTables(
                "SECTIONS INNER JOIN FEED_STRUCT ON SECTIONS._id = FEED_STRUCT.section_id"
                        + " LEFT JOIN REGIONS ON SECTIONS.regions_id = REGIONS._id"
        );

        // An article whose author_id has no AUTHOR row drops out. The LEFT JOIN keeps articles
        // without a video, whose video columns read as null, and repeats an article once per video
        // row that points at it.
        sArticleVideoAuthor = new SQLiteQueryBuilder();
        sArticleVideoAuthor.setTables(
                "ARTICLE INNER JOIN AUTHOR ON ARTICLE.author_id = AUTHOR._id"
                        + " LEFT JOIN VIDEO ON VIDEO.id_article = ARTICLE._id_article"
        );

        // Starts from the link table, so there is one row per article placed in a feed structure,
        // again with optional video columns.
        sArticleVideoAuthorIdFeed = new SQLiteQueryBuilder();
        sArticleVideoAuthorIdFeed.setTables(
                "FEED_STRUCT_ARTICLE INNER JOIN FEED_STRUCT ON FEED_STRUCT_ARTICLE.feed_struct_id = FEED_STRUCT.feed_struct_id"
                        + " INNER JOIN ARTICLE ON ARTICLE._id_article = FEED_STRUCT_ARTICLE.article_id"
                        + " INNER JOIN AUTHOR ON ARTICLE.author_id = AUTHOR._id"
                        + " LEFT JOIN VIDEO ON VIDEO.id_article = ARTICLE._id_article"
        );

    }

    //saved = ?
    private static final String sSavedSelection = "ARTICLE.saved = ? ";

    //_id_article = ?
    private static final String sAuthorAndArticleSelection = "ARTICLE._id_article = ? ";

    //cloud_id = ?
    private static final String sAuthorAndArticleSelectionIDCLOUD = "ARTICLE.cloud_id = ? ";

    //feed_struct_id = ?
    private static final String sAuthorAndArticleIdFeedSelection = "FEED_STRUCT.feed_struct_id = ? ";

    //region cloud_id = ?
    private static final String sSectionsCountrySelection = "REGIONS.cloud_id = ? ";

    //slug = ? AND number_struct = 0 AND region cloud_id = ?
    private static final String sStructSelection =
            "SECTIONS.slug = ? AND FEED_STRUCT.number_struct = 0 AND REGIONS.cloud_id = ? ";

    /**
     * Generation 0 is the newest feed load (see incrementAllStruct). Both the FEED_STRUCT and
     * SECTION_FEED_VERTICALS queries use this filter without bind arguments.
     */
    private static final String sStructSelectionVertical = "FEED_STRUCT.number_struct = 0";

    @Override
    public boolean onCreate() {
        // Only builds the helper. Database access happens later, inside each operation, through
        // this helper.
        mOpenHelper = new MetroDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Here's the switch statement that, given a URI, will determine what kind of request it is,
        // and query the database accordingly.
        Cursor retCursor = null;
        // An unmatched URI falls through every case and leaves retCursor null, so the caller gets
        // null rather than an exception.
        switch (sUriMatcher.match(uri)) {
            // The single-table cases pass projection, selection, arguments and sort order to
            // SQLite unchanged. The joined cases further down ignore the caller's selection,
            // selectionArgs and sortOrder.
            case AUTHOR: {
                retCursor = mOpenHelper.getReadableDatabase().query(
                        "AUTHOR",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            case ARTICLE: {
                retCursor = mOpenHelper.getReadableDatabase().query(
                        "ARTICLE",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            case IMAGES: {
                retCursor = mOpenHelper.getReadableDatabase().query(
                        "IMAGES",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            case VIDEO: {
                retCursor = mOpenHelper.getReadableDatabase().query(
                        "VIDEO",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            case TOPIC: {
                retCursor = mOpenHelper.getReadableDatabase().query(
                        "TOPIC",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            case TOPIC_ARTICLE: {
                retCursor = mOpenHelper.getReadableDatabase().query(
                        "TOPIC_ARTICLE",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            // REGION and SECTION_BY_COUNTRY run the same join and filter. They return one row per
            // section of the region whose cloud_id equals the country parameter, ordered by
            // section id. A request without that parameter binds null, which Android's SQLite
            // binding rejects with an IllegalArgumentException.
            case REGION: {
                String sectionCountry = uri.getQueryParameter("country");
                retCursor = sRegions.query(mOpenHelper.getReadableDatabase(),
                        projection,
                        sSectionsCountrySelection ,
                        new String[]{sectionCountry},
                        null,
                        null,
                        "SECTIONS._id"
                );
                break;
            }
            case SECTION_BY_COUNTRY: {
                String sectionCountry = uri.getQueryParameter("country");
                retCursor = sRegions.query(mOpenHelper.getReadableDatabase(),
                        projection,
                        sSectionsCountrySelection ,
                        new String[]{sectionCountry},
                        null,
                        null,
                        "SECTIONS._id"
                );
                break;
            }
            case SECTION: {
                retCursor = mOpenHelper.getReadableDatabase().query(
                        "SECTIONS",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            case NOTIFICATION: {
                retCursor = mOpenHelper.getReadableDatabase().query(
                        "NOTIFICATIONS",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            // Saved articles are those whose ARTICLE.saved equals the bound value 1. No sort is
            // applied, so rows come back in whatever order SQLite produces.
            case SAVED_ARTICLES: {
                retCursor = sArticleVideoAuthor.query(mOpenHelper.getReadableDatabase(),
                        projection,
                        sSavedSelection,
                        new String[]{"1"},
                        null,
                        null,
                        null
                );
                break;
            }
            // For a URI such as article/ID/42, getLastPathSegment returns "42", which is bound
            // against ARTICLE._id_article.
            case ARTICLES_BY_ID: {
                String idArticle = uri.getLastPathSegment();
                retCursor = sArticleVideoAuthor.query(mOpenHelper.getReadableDatabase(),
                        projection,
                        sAuthorAndArticleSelection,
                        new String[]{idArticle},
                        null,
                        null,
                        null
                );
                break;
            }
            // The same lookup keyed by the server-side cloud_id taken from the last segment of
            // article/CLOUD_ID/<value>.
            case ARTICLES_BY_CLOUD_ID: {
                String cloudId = uri.getLastPathSegment();
                retCursor = sArticleVideoAuthor.query(mOpenHelper.getReadableDatabase(),
                        projection,
                        sAuthorAndArticleSelectionIDCLOUD,
                        new String[]{cloudId},
                        null,
                        null,
                        null
                );
                break;
            }
            // Returns only generation 0 of every section's feed structures, ordered by
            // feed_struct_id. It is the same query as SECTION_FEED_VERTICALS below.
            case FEED_STRUCT: {
                retCursor = mOpenHelper.getReadableDatabase().query(
                        "FEED_STRUCT",
                        projection,
                        sStructSelectionVertical,
                        null,
                        null,
                        null,
                        "FEED_STRUCT.feed_struct_id"
                );
                break;
            }
            case FEED_STRUCT_BY_NAME: {
                // Any exception here, including a null bind value from a missing section or
                // country parameter, is swallowed, and this route then returns null.
                try {
                    String section = uri.getQueryParameter("section");
                    String country = uri.getQueryParameter("country");

                    // Selects generation-0 structures of the section with this slug, limited to
                    // the region whose cloud_id matches the country parameter.
                    retCursor = sStructFeed.query(mOpenHelper.getReadableDatabase(),
                            projection,
                            sStructSelection,
                            new String[]{section, country},
                            null,
                            null,
                            "FEED_STRUCT.feed_struct_id"
                    );
                } catch (Exception ignore) {
                }
                break;
            }
            case FEED_STRUCT_ARTICLE: {
                // Returns every article attached to the feed structure named by id_feed, each with
                // its author and optional video columns.
                String idFeed = uri.getQueryParameter("id_feed");
                retCursor = sArticleVideoAuthorIdFeed.query(mOpenHelper.getReadableDatabase(),
                        projection,
                        sAuthorAndArticleIdFeedSelection,
                        new String[]{idFeed},
                        null,
                        null,
                        null
                );
                break;
            }
            // This is the same read as FEED_STRUCT. The two codes differ only in bulkInsert, where
            // this one ages structures across all sections.
            case SECTION_FEED_VERTICALS: {
                retCursor = mOpenHelper.getReadableDatabase().query(
                        "FEED_STRUCT",
                        projection,
                        sStructSelectionVertical,
                        null,
                        null,
                        null,
                        "FEED_STRUCT.feed_struct_id"
                );
                break;
            }
        }
        // Ties the cursor to the request URI, so observers registered through it hear notifyChange
        // calls made for that URI.
        if (retCursor != null && getContext() != null)
            retCursor.setNotificationUri(getContext().getContentResolver(), uri);
        return retCursor;
    }

    @Override
    public String getType(Uri uri) {

        // Use the Uri Matcher to determine what kind of URI this is.
        final int match = sUriMatcher.match(uri);
        String type;
        // Only the listed codes have a type. ARTICLES_BY_ID, ARTICLES_BY_CLOUD_ID, FEED_STRUCT,
        // FEED_STRUCT_BY_NAME, FEED_STRUCT_ARTICLE, SECTION_FEED_VERTICALS and unmatched URIs
        // reach default and throw.
        switch (match) {
            case AUTHOR:
                type = "vnd.android.cursor.dir/com.torreren.cl/author";
                break;
            case ARTICLE:
                type = "vnd.android.cursor.dir/com.torreren.cl/article";
                break;
            case IMAGES:
                type = "vnd.android.cursor.dir/com.torreren.cl/images";
                break;
            case VIDEO:
                type = "vnd.android.cursor.dir/com.torreren.cl/video";
                break;
            case TOPIC:
                type = "vnd.android.cursor.dir/com.torreren.cl/topic";
                break;
            case TOPIC_ARTICLE:
                type = "vnd.android.cursor.dir/com.torreren.cl/topicArticle";
                break;
            case REGION:
                type = "vnd.android.cursor.dir/com.torreren.cl/region";
                break;
            case SECTION:
                type = "vnd.android.cursor.dir/com.torreren.cl/section";
                break;
            case NOTIFICATION:
                type = "vnd.android.cursor.dir/com.torreren.cl/notification";
                break;
            case SAVED_ARTICLES:
                // This code returns the plain string article/saved rather than a
                // vnd.android.cursor form.
                type = "article/saved";
                break;
            case SECTION_BY_COUNTRY:
                type = "vnd.android.cursor.dir/com.torreren.cl/region/country/loader";
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Uri returnUri = null;
        long _id;
        // Only the nine single-table codes insert here. Any other code skips the switch, returns
        // null, and still triggers notifyChange below.
        switch (sUriMatcher.match(uri)) {
            case AUTHOR: {
                _id = db.insert("AUTHOR", null, values);
                // SQLiteDatabase.insert reports failure as -1 instead of throwing. This check
                // turns any non-positive id into an SQLException, so nothing below runs for a
                // failed row.
                if (_id > 0)
                    returnUri = MetroContract.Author.buildAuthorUri(_id);
                else
                    throw new SQLException("Failed to insert row into " + uri);
                break;
            }
            case ARTICLE: {
                _id = db.insert("ARTICLE", null, values);
                // The article URI builder takes the id as a String, unlike the other builders,
                // which take the long directly.
                if (_id > 0)
                    returnUri = MetroContract.Article.buildArticleUri(Long.toString(_id));
                else
                    throw new SQLException("Failed to insert row into " + uri);
                break;
            }
            case IMAGES: {
                _id = db.insert("IMAGES", null, values);
                if (_id > 0)
                    returnUri = MetroContract.Images.buildImagesUri(_id);
                else
                    throw new SQLException("Failed to insert row into " + uri);
                break;
            }
            case VIDEO: {
                _id = db.insert("VIDEO", null, values);
                if (_id > 0)
                    returnUri = MetroContract.Video.buildVideoUri(_id);
                else
                    throw new SQLException("Failed to insert row into " + uri);
                break;
            }
            case TOPIC: {
                _id = db.insert("TOPIC", null, values);
                if (_id > 0)
                    returnUri = MetroContract.Topic.buildTopicUri(_id);
                else
                    throw new SQLException("Failed to insert row into " + uri);
                break;
            }
            case TOPIC_ARTICLE: {
                _id = db.insert("TOPIC_ARTICLE", null, values);
                if (_id > 0)
                    returnUri = MetroContract.TopicArticle.buildTopicArticleUri(_id);
                else
                    throw new SQLException("Failed to insert row into " + uri);
                break;
            }
            case REGION: {
                _id = db.insert("REGIONS", null, values);
                if (_id > 0)
                    returnUri = MetroContract.Region.buildRegionUri(_id);
                else
                    throw new SQLException("Failed to insert row into " + uri);
                break;
            }
            case SECTION: {
                _id = db.insert("SECTIONS", null, values);
                if (_id > 0)
                    returnUri = MetroContract.Sections.buildSectionsUri(_id);
                else
                    throw new SQLException("Failed to insert row into " + uri);
                break;
            }
            case NOTIFICATION: {
                _id = db.insert("NOTIFICATIONS", null, values);
                if (_id > 0)
                    returnUri = MetroContract.Notifications.buildNotificationUri(_id);
                else
                    throw new SQLException("Failed to insert row into " + uri);
                break;
            }
        }

        if (getContext() != null && getContext().getContentResolver() != null)
            getContext().getContentResolver().notifyChange(uri, null);

        return returnUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int match = sUriMatcher.match(uri);
        int rowsDeleted = 0;
        // The selection goes straight to SQLiteDatabase.delete, so a null selection removes every
        // row of the table. Codes without a case delete nothing and return 0.
        switch (match) {
            case AUTHOR: {
                rowsDeleted = db.delete("AUTHOR", selection, selectionArgs);
                break;
            }
            case ARTICLE: {
                rowsDeleted = db.delete("ARTICLE", selection, selectionArgs);
                break;
            }
            case IMAGES: {
                rowsDeleted = db.delete("IMAGES", selection, selectionArgs);
                break;
            }
            case VIDEO: {
                rowsDeleted = db.delete("VIDEO", selection, selectionArgs);
                break;
            }
            case TOPIC: {
                rowsDeleted = db.delete("TOPIC", selection, selectionArgs);
                break;
            }
            case TOPIC_ARTICLE: {
                rowsDeleted = db.delete("TOPIC_ARTICLE", selection, selectionArgs);
                break;
            }
            case REGION: {
                rowsDeleted = db.delete("REGIONS", selection, selectionArgs);
                break;
            }
            case SECTION: {
                rowsDeleted = db.delete("SECTIONS", selection, selectionArgs);
                break;
            }
            case NOTIFICATION: {
                rowsDeleted = db.delete("NOTIFICATIONS", selection, selectionArgs);
                break;
            }
        }
        // Observers are notified only when at least one row was removed.
        if (rowsDeleted != 0)
            getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int match = sUriMatcher.match(uri);
        int rowsUpdated = 0;
        // A null selection updates every row of the table. SQLiteDatabase.update throws
        // IllegalArgumentException when values is empty. Codes without a case touch nothing and
        // return 0.
        switch (match) {
            case AUTHOR: {
                rowsUpdated = db.update(
                        "AUTHOR",
                        values,
                        selection,
                        selectionArgs
                );
                break;
            }
            case ARTICLE: {
                rowsUpdated = db.update(
                        "ARTICLE",
                        values,
                        selection,
                        selectionArgs
                );
                break;
            }
            case IMAGES: {
                rowsUpdated = db.update(
                        "IMAGES",
                        values,
                        selection,
                        selectionArgs
                );
                break;
            }
            case VIDEO: {
                rowsUpdated = db.update(
                        "VIDEO",
                        values,
                        selection,
                        selectionArgs
                );
                break;
            }
            case TOPIC: {
                rowsUpdated = db.update(
                        "TOPIC",
                        values,
                        selection,
                        selectionArgs
                );
                break;
            }
            case TOPIC_ARTICLE: {
                rowsUpdated = db.update(
                        "TOPIC_ARTICLE",
                        values,
                        selection,
                        selectionArgs
                );
                break;
            }
            case REGION: {
                rowsUpdated = db.update(
                        "REGIONS",
                        values,
                        selection,
                        selectionArgs
                );
                break;
            }
            case SECTION: {
                rowsUpdated = db.update(
                        "SECTIONS",
                        values,
                        selection,
                        selectionArgs
                );
                break;
            }
            case NOTIFICATION: {
                rowsUpdated = db.update(
                        "NOTIFICATIONS",
                        values,
                        selection,
                        selectionArgs
                );
                break;
            }
        }
        // As in delete, observers hear about the change only when a row actually changed.
        if (rowsUpdated != 0)
            getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }

    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        String endPoint;
        int returnCount = 0;
        // Each handled case wraps its whole batch in one transaction. setTransactionSuccessful is
        // reached only after the loop ends, so an exception thrown for any value rolls back every
        // row this call wrote.
        switch (sUriMatcher.match(uri)) {
            case AUTHOR: {
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("AUTHOR", null, value);
                        // insert returns -1 instead of throwing for a rejected row, so the loop
                        // continues and only successful rows are counted.
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                } catch (SQLiteFullException e) {
                    if (getContext() != null) {
                        Analytics analytics = new Analytics(getContext());
                        analytics.fullDatabase();
                    }
                } finally {
                    db.endTransaction();
                }
                if (getContext() != null && getContext().getContentResolver() != null)
                    getContext().getContentResolver().notifyChange(uri, null);
                break;
            }

            case ARTICLE: {
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _idArticle;
                        // Each article value carries its author inline. The author is looked up by
                        // trimmed name, refreshed if found or inserted if not, and that row id
                        // becomes the article's author_id.
                        ContentValues authorValues = getAuthorValues(value);
                        long _idAuthor = getAuthorId(authorValues.getAsString("name") == null ? "" : authorValues.getAsString("name"), db);
                        if (_idAuthor == -1) {
                            // A failed author insert yields -1, which is then written into the
                            // article's author_id.
                            _idAuthor = db.insert("AUTHOR", null, authorValues);
                        } else {
                            db.update("AUTHOR", authorValues, "_id = ? ", new String[]{_idAuthor + ""});
                        }
                        ContentValues articleValues = getArticleValues(value, _idAuthor);
                        // Articles are matched by cloud_id. A match comes back as an open cursor
                        // positioned on its row, and null means the article is new.
                        Cursor articleCursor = getArticle(value, db);
                        if (articleCursor == null) {
                            _idArticle = db.insert("ARTICLE", null, articleValues);
                        } else {
                            // The id and saved flag are read before the cursor is closed. The
                            // stored saved value replaces the incoming one, so a resync keeps
                            // whatever saved flag the row already had.
                            _idArticle = articleCursor.getInt(articleCursor.getColumnIndex("_id_article"));
                            articleValues.put("saved", articleCursor.getInt(articleCursor.getColumnIndex("saved")));
                            articleCursor.close();
                            db.update("ARTICLE", articleValues, "_id_article = ? ", new String[]{Long.toString(_idArticle)});
                        }
                        // Updated articles are counted too, because _idArticle holds the existing
                        // id. Only a failed insert leaves -1.
                        if (_idArticle != -1) {
                            returnCount++;
                        }
                        // These three fields hold JSON strings. Each helper merges into its own
                        // table against this article id and only adds or updates rows. It never
                        // removes images, videos or topic links the incoming data no longer lists.
                        insertImages(_idArticle, value.getAsString("images"), db);
                        insertVideo(_idArticle, value.getAsString("video"), db);
                        insertTopic(_idArticle, value.getAsString("topics"), db);
                    }
                    db.setTransactionSuccessful();
                } catch (SQLiteFullException e) {
                    if (getContext() != null) {
                        Analytics analytics = new Analytics(getContext());
                        analytics.fullDatabase();
                    }
                } finally {
                    db.endTransaction();
                }
                if (getContext() != null && getContext().getContentResolver() != null)
                    getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            case REGION: {
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        ContentValues contentValues = new ContentValues();
                        // Regions are matched by region_name, not cloud_id, so a region whose name
                        // changes is inserted as a new row.
                        long idRegion = getIdRegion(value.getAsString("region_name"), db);
                        contentValues.put("cloud_id", value.getAsString("cloud_id"));
                        contentValues.put("region_name", value.getAsString("region_name"));
                        contentValues.put("logo_path", value.getAsString("logo_path"));

                        if (idRegion != -1)
                            db.update("REGIONS", contentValues, "_id = ? ", new String[]{idRegion + ""});
                        else
                            idRegion = db.insert("REGIONS", null, contentValues);

                        // The JSON section_array is merged only when the region row was found or
                        // inserted. Sections of the region that are absent from that array are
                        // deleted (see insertSections).
                        if (idRegion != -1) {
                            String sections = value.getAsString("section_array");
                            insertSections(idRegion, sections, db);
                        }
                        // Counted even when the region insert failed, so the result equals the
                        // number of values processed.
                        returnCount++;
                    }
                    db.setTransactionSuccessful();
                } catch (SQLiteFullException e) {
                    if (getContext() != null) {
                        Analytics analytics = new Analytics(getContext());
                        analytics.fullDatabase();
                    }
                } finally {
                    db.endTransaction();
                }
                if (getContext() != null && getContext().getContentResolver() != null)
                    getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            case FEED_STRUCT_BY_NAME:
            // Both feed codes share this path. Each value becomes a new FEED_STRUCT row whose
            // section is resolved from the endpoint carried under the key section_id, and its
            // articles are attached through insertArticle.
            case FEED_STRUCT: {
                db.beginTransaction();
                // After the loop this holds only the last value's section, and only that section
                // is shifted and trimmed below. New rows of any other section in the same batch
                // stay at -1. With an empty array it stays 0.
                int idSection = 0;
                try {
                    for (ContentValues value : values) {
                        endPoint = value.getAsString("section_id");
                        idSection = getIdSection(db, endPoint);
                        ContentValues feedContentValues = new ContentValues();
                        feedContentValues.put("section_id", idSection);
                        feedContentValues.put("ad_unit",
                                value.getAsString("ad_unit"));
                        feedContentValues.put("enabled",
                                value.getAsString("enabled"));
                        feedContentValues.put("size",
                                value.getAsString("size"));
                        feedContentValues.put("type",
                                value.getAsString("type"));
                        feedContentValues.put("ad_network",
                                value.getAsString("ad_network"));
                        feedContentValues.put("slug_struct",
                                value.getAsString("slug_struct"));
                        feedContentValues.put("title_struct",
                                value.getAsString("title_struct"));
                        // New rows start at -1 so the shift below brings them to generation 0.
                        feedContentValues.put("number_struct", -1);
                        long id = db.insert("FEED_STRUCT", null, feedContentValues);
                        insertArticle(id, value, db);
                        returnCount++;
                    }
                    // Worked example for one section holding old rows at 0 and 1 plus new rows at
                    // -1. The increment turns these into 1, 2 and 0. deleteAllTwo then removes the
                    // 2s, leaving the new load at 0 and the previous one at 1. Trimming before
                    // incrementing would leave the oldest rows behind at 2.
                    incrementAllStruct(db, idSection);
                    deleteAllTwo(db, idSection);
                    db.setTransactionSuccessful();
                } catch (SQLiteFullException e) {
                    if (getContext() != null) {
                        Analytics analytics = new Analytics(getContext());
                        analytics.fullDatabase();
                    }
                } finally {
                    db.endTransaction();
                }

                if (getContext() != null && getContext().getContentResolver() != null)
                    getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            case SECTION_FEED_VERTICALS: {
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        endPoint = value.getAsString("section_id");
                        // This path differs from the one above in two ways: title_struct is not
                        // copied, and the shift and trim below act on every FEED_STRUCT row
                        // regardless of section.
                        int idSection = getIdSection(db, endPoint);
                        ContentValues feedContentValues = new ContentValues();
                        feedContentValues.put("section_id", idSection);
                        feedContentValues.put("ad_unit",
                                value.getAsString("ad_unit"));
                        feedContentValues.put("enabled",
                                value.getAsString("enabled"));
                        feedContentValues.put("size",
                                value.getAsString("size"));
                        feedContentValues.put("type",
                                value.getAsString("type"));
                        feedContentValues.put("ad_network",
                                value.getAsString("ad_network"));
                        feedContentValues.put("slug_struct",
                                value.getAsString("slug_struct"));
                        feedContentValues.put("number_struct", -1);
                        long id = db.insert("FEED_STRUCT", null, feedContentValues);
                        insertArticle(id, value, db);
                        returnCount++;
                    }
                    // Because every section is shifted, a vertical load also ages per-section
                    // feeds loaded through FEED_STRUCT. Two vertical loads in a row remove a
                    // section's previously current rows as well.
                    incrementAllStructVerticals(db);
                    deleteAllTwoVerticals(db);
                    db.setTransactionSuccessful();
                } catch (SQLiteFullException e) {
                    if (getContext() != null) {
                        Analytics analytics = new Analytics(getContext());
                        analytics.fullDatabase();
                    }
                } finally {
                    db.endTransaction();
                }
                if (getContext() != null && getContext().getContentResolver() != null)
                    getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            default:
                // ContentProvider's default bulkInsert calls insert once per value and returns the
                // array length. Codes such as IMAGES or VIDEO therefore go through insert one row
                // at a time, with no shared transaction.
                returnCount = super.bulkInsert(uri, values);
        }
        return returnCount;
    }

    /**
     * Drops generation 2 and older for one section, keeping the current load (0) and the previous
     * one (1).
     */
    private void deleteAllTwo(SQLiteDatabase db, int idSection) {
        db.delete("FEED_STRUCT",
                "number_struct >= ? and section_id = ?", new String[]{"2", idSection + ""});
    }

    /**
     * The same trim, applied to every section at once.
     */
    private void deleteAllTwoVerticals(SQLiteDatabase db) {
        db.delete("FEED_STRUCT",
                "number_struct >= ? ", new String[]{"2"});
    }

    /**
     * Ages each structure of one section by one generation. It must run before deleteAllTwo.
     */
    private void incrementAllStruct(SQLiteDatabase db, int idSection) {
        db.execSQL("UPDATE FEED_STRUCT SET number_struct = number_struct + 1 WHERE section_id = ?",
                new String[]{idSection + ""});
    }

    /**
     * Ages every feed structure in the table, whatever its section.
     */
    private void incrementAllStructVerticals(SQLiteDatabase db) {
        db.execSQL("UPDATE FEED_STRUCT SET number_struct = number_struct + 1 ");
    }

    /**
     * The feed value is flattened. number_article gives the count, and each article's fields use
     * keys suffixed with its index; for example, the first article uses cloud_id0, name0, title0
     * and images0. A missing number_article means no articles.
     */
    private void insertArticle(long idFeedStruct, ContentValues value, SQLiteDatabase db) {
        int sizeArticle = value.get("number_article") != null ? value.getAsInteger("number_article") : 0;
        for (int x = 0; x < sizeArticle; x++) {
            long _idArticle;
            ContentValues authorValues = getAuthorValues(value, x);
            long _idAuthor = getAuthorId(authorValues.getAsString("name") == null ? "" : authorValues.getAsString("name"), db);
            if (_idAuthor == -1) {
                _idAuthor = db.insert("AUTHOR", null, authorValues);
            } else {
                db.update("AUTHOR", authorValues, "_id = ? ", new String[]{_idAuthor + ""});
            }
            ContentValues articleValues = getArticleValues(value, _idAuthor, x);
            // The same author and article upsert as bulkInsert's ARTICLE case, including keeping
            // the stored saved flag.
            Cursor articleCursor = getArticle(value, db, x);
            if (articleCursor == null) {
                _idArticle = db.insert("ARTICLE", null, articleValues);
            } else {
                _idArticle = articleCursor.getInt(articleCursor.getColumnIndex("_id_article"));
                articleValues.put("saved", articleCursor.getInt(articleCursor.getColumnIndex("saved")));
                articleCursor.close();
                db.update("ARTICLE", articleValues, "_id_article = ? ", new String[]{Long.toString(_idArticle)});
            }
            insertImages(_idArticle, value.getAsString("images" + x), db);
            insertVideo(_idArticle, value.getAsString("video" + x), db);
            insertTopic(_idArticle, value.getAsString("topics" + x), db);
            // The structure row was created in this same call, so each link inserted here ties an
            // article to that fresh row. No existence check is made before inserting.
            ContentValues structArticle = new ContentValues();
            structArticle.put("article_id", _idArticle);
            structArticle.put("feed_struct_id", idFeedStruct);
            db.insert("FEED_STRUCT_ARTICLE", null, structArticle);
        }
    }

    /**
     * Merges one region's sections from a JSON array parsed with Gson. Each section is matched by
     * endpoint and name together, then upserted under this region. Its id is collected so that the
     * region's other sections can be deleted afterwards.
     */
    private void insertSections(long idRegion, String sectionsString, SQLiteDatabase db) {
        Gson gson = new Gson();
        LoadingSections[] sectionsArray = gson.fromJson(sectionsString, LoadingSections[].class);
        ArrayList<Long> auxIds = new ArrayList<>();
        for (LoadingSections sections : sectionsArray) {
            ContentValues values = new ContentValues();
            // The match ignores the region, so a section with the same endpoint and name in
            // another region is found and moved here by the regions_id update.
            long idSection = getIdSection(db, sections.getEndpoint(),sections.getName());
            values.put("regions_id", idRegion);
            values.put("color", sections.getColor());
            values.put("endPoint", sections.getEndpoint());
            values.put("name", sections.getName());
            values.put("slug", sections.getSlug());
            if (idSection == -1)
                idSection = db.insert("SECTIONS", null, values);
            else
                db.update("SECTIONS", values, "_id = ?", new String[]{idSection + ""});
            // The id is kept whether it came from the lookup or the insert. A failed insert adds
            // -1, which excludes no real row.
            auxIds.add(idSection);
        }
        // Runs after the loop so it sees every kept id. With an empty array the list is empty, and
        // every section of the region is deleted.
        deleteSections(auxIds, idRegion, db);
    }

    // Removes the region's sections whose ids are not in the given list.
    private void deleteSections(ArrayList<Long> keepIds, long idRegion, SQLiteDatabase db) {
        // Worked example: kept ids 5 and 8 in region 3 build DELETE FROM SECTIONS WHERE _id != 5
        // AND _id != 8 AND regions_id = 3. The values are Long numbers, so concatenating them
        // needs no quoting.
        String query = " WHERE ";
        for (int i = 0; i < keepIds.size(); i++) {
            Long id = keepIds.get(i);
            if (i == 0)
                query = query + "_id != " + id;
            else
                query = query + " AND _id != " + id;
        }
        if (keepIds.isEmpty())
            query = query + "regions_id = " + idRegion;
        else
            query = query + " AND regions_id = " + idRegion;
        db.execSQL("DELETE FROM SECTIONS" + query);
    }

    /**
     * Returns the first matching row id, or -1 when nothing matches or any argument is null. The
     * id is read through getInt.
     */
    private int getIdSection(SQLiteDatabase db, String endPoint, String sectionName) {
        int id = -1;
        if (db == null || endPoint == null || sectionName == null)
            return id;
        Cursor cursor = db.query("SECTIONS",
                new String[]{"_id"},
                "endPoint = ? AND name = ? "
                , new String[]{endPoint, sectionName}, null, null, null);
        if (cursor.moveToFirst()) {
            id = cursor.getInt(cursor.getColumnIndex("_id"));
            cursor.close();
        } else {
            cursor.close();
        }
        return id;
    }

    /**
     * Matches on endpoint alone, so when several regions have a section with this endpoint, the
     * first row the query returns is used. With no match it returns -1, and the caller stores that
     * -1 as the structure's section_id.
     */
    private int getIdSection(SQLiteDatabase db, String endPoint) {
        int id = -1;
        Cursor cursor = db.query("SECTIONS",
                new String[]{"_id"},
                "endPoint = ?", new String[]{endPoint}, null, null, null);
        if (cursor.moveToFirst()) {
            id = cursor.getInt(cursor.getColumnIndex("_id"));
            cursor.close();
        } else {
            cursor.close();
        }
        return id;
    }

    /**
     * Looks a region up by exact name and returns the first row id, or -1.
     */
    private int getIdRegion(String region, SQLiteDatabase db) {
        int id = -1;
        Cursor cursor = db.query("REGIONS",
                new String[]{"_id"},
                "region_name = ?", new String[]{region}, null, null, null);
        if (cursor.moveToFirst()) {
            id = cursor.getInt(cursor.getColumnIndex("_id"));
            cursor.close();
        } else {
            cursor.close();
        }
        return id;
    }

    /**
     * Parses a JSON array of topics. A null parse result, such as Gson gives for a null string,
     * adds nothing. Topics are upserted by cloud_id with a trimmed name. The article-topic link is
     * added only if it is missing, so replaying the same article adds no duplicate links.
     */
    private void insertTopic(long idArticle, String topictring, SQLiteDatabase db) {
        Gson gson = new Gson();
        Topic[] topicArray = gson.fromJson(topictring, Topic[].class);
        if (topicArray != null) {
            for (Topic topic : topicArray) {
                long idTopic = getIdTopic(topic.getId(), db);
                ContentValues values = new ContentValues();
                values.put("cloud_id", topic.getId());
                values.put("name", topic.getName().trim());
                if (idTopic == -1)
                    idTopic = db.insert("TOPIC", null, values);
                else
                    db.update("TOPIC", values, "_id = ?", new String[]{Long.toString(idTopic)});
                if (!existTopicArticle(idArticle, idTopic, db)) {
                    ContentValues articleTopic = new ContentValues();
                    articleTopic.put("id_article", idArticle);
                    articleTopic.put("id_topic", idTopic);
                    db.insert("TOPIC_ARTICLE", null, articleTopic);
                }
            }
        }
    }

    /**
     * True when at least one TOPIC_ARTICLE row already joins this article and topic.
     */
    private boolean existTopicArticle(long idArticle, long idTopic, SQLiteDatabase db) {
        boolean returnValue;
        Cursor cursor = db.query("TOPIC_ARTICLE",
                new String[]{"_id"},
                "id_article = ? AND id_topic = ? "
                ,
                new String[]{Long.toString(idArticle), Long.toString(idTopic)}, null, null, null);
        if (cursor.moveToFirst()) {
            returnValue = true;
            cursor.close();
        } else {
            returnValue = false;
            cursor.close();
        }
        return returnValue;
    }

    /**
     * Looks a topic up by its cloud_id and returns the first row id, or -1.
     */
    private int getIdTopic(String cloud_id, SQLiteDatabase db) {
        int id = -1;
        Cursor cursor = db.query("TOPIC",
                new String[]{"_id"},
                "cloud_id = ?", new String[]{cloud_id}, null, null, null);
        if (cursor.moveToFirst()) {
            id = cursor.getInt(cursor.getColumnIndex("_id"));
            cursor.close();
        } else {
            cursor.close();
        }
        return id;
    }

    /**
     * Parses a single Video object, not an array, so each call stores at most one video for the
     * article. A null parse result adds nothing.
     */
    private void insertVideo(long idArticle, String videoString, SQLiteDatabase db) {
        Gson gson = new Gson();
        Video video = gson.fromJson(videoString, Video.class);
        if (video != null) {
            ContentValues values = new ContentValues();
            values.put("id_article", idArticle);
            values.put("length", video.getLength());
            values.put("rss", video.getRss());
            values.put("url_video", video.getUrl());
            // The lookup matches on either url or rss. A video already stored under another
            // article is therefore found, and the update below rewrites its id_article, moving it
            // to this article.
            long id = getIdVideo(video.getRss(), video.getUrl(), db);
            if (id == -1)
                db.insert("VIDEO", null, values);
            else
                db.update("VIDEO", values, "_id = ? ", new String[]{id + ""});
        }
    }

    private long getIdVideo(String rss, String urlVideo, SQLiteDatabase db) {
        long id = -1;
        // Nulls are replaced before binding because Android rejects null bind arguments.
        rss = rss == null ? "" : rss;
        urlVideo = urlVideo == null ? "" : urlVideo;
        Cursor cursor = db.query("VIDEO",
                new String[]{"_id"},
                "url_video = ? OR rss = ?",
                new String[]{urlVideo, rss}, null, null, null);
        if (cursor.moveToFirst()) {
            id = cursor.getInt(cursor.getColumnIndex("_id"));
            cursor.close();
        } else {
            if (!cursor.isClosed())
                cursor.close();
        }
        return id;
    }

    /**
     * On a match the cursor is returned still open and positioned on the first row; the caller
     * reads it and must close it. With no match the cursor is closed here and null is returned.
     */
    private Cursor getArticle(ContentValues value, SQLiteDatabase db) {
        Cursor cursor = db.query("ARTICLE",
                new String[]{"_id_article",
                        "saved"},
                "cloud_id = ?",
                new String[]{value.getAsString("cloud_id")},
                null, null, null);
        if (cursor.moveToFirst()) {
            return cursor;
        }
        if (!cursor.isClosed())
            cursor.close();
        return null;
    }

    /**
     * The indexed variant, reading cloud_id followed by x. It follows the same rule: the caller
     * owns and closes the returned cursor.
     */
    private Cursor getArticle(ContentValues value, SQLiteDatabase db, int x) {
        Cursor cursor = db.query("ARTICLE",
                new String[]{"_id_article",
                        "saved"},
                "cloud_id = ?",
                new String[]{value.getAsString("cloud_id" + x)},
                null, null, null);
        if (cursor.moveToFirst()) {
            return cursor;
        }
        if (!cursor.isClosed())
            cursor.close();
        return null;
    }

    /**
     * Each image in the JSON array is upserted by url, and id_article is rewritten on update, so
     * an image shared by several articles ends up attached to the last one processed.
     */
    private void insertImages(long idArticle, String imagesString, SQLiteDatabase db) {
        Gson gson = new Gson();
        Images[] imagesArray = gson.fromJson(imagesString, Images[].class);
        if (imagesArray != null) {
            for (Images images : imagesArray) {
                ContentValues values = new ContentValues();
                values.put("id_article", idArticle);
                values.put("caption", images.getCaption());
                values.put("credit", images.getCredit());
                values.put("url_images", images.getUrl());
                long id = getIdImage(images.getUrl(), db);
                if (id == -1)
                    db.insert("IMAGES", null, values);
                else
                    db.update("IMAGES", values, "_id = ?", new String[]{id + ""});
            }
        }
    }

    private long getIdImage(String url, SQLiteDatabase db) {
        long id = -1;
        // A null url returns -1, so images without a url are always inserted as new rows.
        if (url == null || db == null)
            return id;
        Cursor cursor = db.query("IMAGES",
                new String[]{"_id"},
                "url_images = ?", new String[]{url}, null, null, null);
        if (cursor.moveToFirst()) {
            id = cursor.getInt(cursor.getColumnIndex("_id"));
            cursor.close();
        } else {
            if (!cursor.isClosed())
                cursor.close();
        }
        return id;
    }

    /**
     * Copies the article columns out of the flat value. getAsInteger returns null for a missing or
     * non-numeric entry, which stores NULL. cloud_id is trimmed, so it must be present. Callers
     * overwrite saved when the article already exists.
     */
    private ContentValues getArticleValues(ContentValues value, long idAuthor) {
        ContentValues values = new ContentValues();
        values.put("cloud_id", value.getAsString("cloud_id").trim());
        values.put("author_id", idAuthor);
        values.put("comment_count", value.getAsInteger("comment_count"));
        values.put("published_at", value.getAsString("published_at"));
        values.put("update_at", value.getAsString("update_at"));
        values.put("saved", value.getAsInteger("saved"));
        values.put("title", value.getAsString("title"));
        values.put("subtitle", value.getAsString("subtitle"));
        values.put("url_article", value.getAsString("url_article"));
        values.put("body", value.getAsString("body"));
        return values;
    }

    /**
     * The same mapping, reading every key with the article index x appended.
     */
    private ContentValues getArticleValues(ContentValues value, long idAuthor, int x) {
        ContentValues values = new ContentValues();
        values.put("cloud_id", value.getAsString("cloud_id" + x).trim());
        values.put("author_id", idAuthor);
        values.put("comment_count", value.getAsInteger("comment_count" + x));
        values.put("published_at", value.getAsString("published_at" + x));
        values.put("update_at", value.getAsString("update_at" + x));
        values.put("saved", value.getAsInteger("saved" + x));
        values.put("title", value.getAsString("title" + x));
        values.put("subtitle", value.getAsString("subtitle" + x));
        values.put("url_article", value.getAsString("url_article" + x));
        values.put("body", value.getAsString("body" + x));
        return values;
    }

    /**
     * Exact match on the already-trimmed name. Returns the first row id, or -1.
     */
    private int getAuthorId(String name, SQLiteDatabase db) {
        int id = -1;
        Cursor cursor = db.query("AUTHOR",
                new String[]{"_id"},
                "name = ?", new String[]{name}, null, null, null);
        if (cursor.moveToFirst()) {
            id = cursor.getInt(cursor.getColumnIndex("_id"));
            cursor.close();
        } else {
            if (!cursor.isClosed())
                cursor.close();
        }
        return id;
    }

    private ContentValues getAuthorValues(ContentValues value) {
        ContentValues values = new ContentValues();
        // A missing name is stored blank, so every nameless author shares one row. avatar is
        // copied as is, so an update with no avatar writes NULL over the stored one.
        values.put("name", value.getAsString("name") != null ? value.getAsString("name").trim() : "");
        values.put("avatar", value.getAsString("avatar"));
        return values;
    }

    private ContentValues getAuthorValues(ContentValues value, int x) {
        ContentValues values = new ContentValues();
        // The indexed variant, reading name and avatar with x appended.
        values.put("name", value.getAsString("name" + x) != null ? value.getAsString("name" + x).trim() : "");
        values.put("avatar", value.getAsString("avatar" + x));
        return values;
    }
////////////////URI MATCHER//////////////////////
    public static UriMatcher buildUriMatcher() {
        // UriMatcher.NO_MATCH is the root code, so unknown URIs give -1 and reach each switch's
        // default path. A * segment matches any single path segment.
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = "com.torreren.cl";
        matcher.addURI(authority, "author", AUTHOR);
        matcher.addURI(authority, "article", ARTICLE);
        matcher.addURI(authority, "images", IMAGES);
        matcher.addURI(authority, "video", VIDEO);
        matcher.addURI(authority, "topic", TOPIC);
        matcher.addURI(authority, "topicArticle", TOPIC_ARTICLE);
        // REGION is registered under regionInsert, while reads by country go through
        // region/country below.
        matcher.addURI(authority, "regionInsert", REGION);
        matcher.addURI(authority, "section", SECTION);
        matcher.addURI(authority, "notification", NOTIFICATION);
        matcher.addURI(authority, "article/saved", SAVED_ARTICLES);
        matcher.addURI(authority, "article/ID/*", ARTICLES_BY_ID);
        matcher.addURI(authority, "article/CLOUD_ID/*", ARTICLES_BY_CLOUD_ID);
        matcher.addURI(authority, "feedStruct", FEED_STRUCT);
        // feedStruct/name and feedStruct/vertical are separate, longer paths, so they do not match
        // the plain feedStruct code.
        matcher.addURI(authority, "feedStruct/name", FEED_STRUCT_BY_NAME);
        matcher.addURI(authority, "feedStructArticle", FEED_STRUCT_ARTICLE);
        matcher.addURI(authority, "region/country", SECTION_BY_COUNTRY);
        matcher.addURI(authority, "feedStruct/vertical", SECTION_FEED_VERTICALS);
        return matcher;
    }
}
