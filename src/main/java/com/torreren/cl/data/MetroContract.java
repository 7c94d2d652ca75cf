package com.torreren.cl.data;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Metro database contract
 */
public class MetroContract {
    /**
     * Every URI here carries this authority, so a content provider answering them must be
     * registered under the same string.
     */
    public static final String CONTENT_AUTHORITY = "com.torreren.cl";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    /**
     * Query-parameter key for the country code in buildFeedByName and buildSectionsUriByCountry.
     */
    public static final String COUNTRY = "country";
    public static final String PATH_FEED_STRUCT = "feedStruct";
    /**
     * Extra segments appended under feedStruct to form the by-name and by-vertical URIs.
     */
    public static final String PATH_FEED_STRUCT_BY_NAME= "name";
    public static final String PATH_FEED_STRUCT_BY_VERTICAL= "vertical";
    public static final String PATH_FEED_STRUCT_ARTICLE = "feedStructArticle";
    public static final String PATH_FEED = "feed";
    public static final String PATH_ARTICLE = "article";
    /**
     * A top-level path of its own, not nested under region; Region.CONTENT_URI_INSERT uses it.
     */
    public static final String PATH_REGION_INSERT = "regionInsert";
    public static final String PATH_AUTHOR = "author";
    public static final String PATH_IMAGES = "images";
    public static final String PATH_VIDEO = "video";
    public static final String PATH_TOPIC = "topic";
    public static final String PATH_TOPIC_ARTICLE = "topicArticle";
    public static final String PATH_REGION = "region";
    /**
     * Same text as COUNTRY, so the by-country region URI reads region/country?country=<code>.
     */
    public static final String PATH_REGION_BY_COUNTRY = "country";
    public static final String PATH_LOADER = "loader";
    public static final String PATH_SECTION = "section";
    public static final String PATH_NOTIFICATION = "notification";

    /**
     * Table of feed structure rows; each row points at a section through section_id.
     */
    public static class FeedStruct {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_FEED_STRUCT).build();
        public static final Uri CONTENT_URI_BY_NAME = BASE_CONTENT_URI.buildUpon().appendPath(PATH_FEED_STRUCT).appendPath(PATH_FEED_STRUCT_BY_NAME).build();
        public static final Uri CONTENT_URI_BY_VERTICAL = BASE_CONTENT_URI.buildUpon().appendPath(PATH_FEED_STRUCT).appendPath(PATH_FEED_STRUCT_BY_VERTICAL).build();

        public static final String TABLE_NAME = "FEED_STRUCT";
        /**
         * Declared here rather than taken from BaseColumns; FEED_STRUCT_ARTICLE has a column of
         * the same name, so a join of the two tables must qualify it with the table name.
         */
        public static final String _ID = "feed_struct_id";
        public static final String ENABLED = "enabled";
        public static final String COLUMN_TITLE = "title_struct";
        public static final String COLUMN_SLUG = "slug_struct";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_NUMBER = "number_struct";
        public static final String COLUMN_SIZE = "size";
        public static final String COLUMN_AD_NETWORK = "ad_network";
        public static final String COLUMN_AD_UNIT = "ad_unit";
        public static final String COLUMN_SECTION_KEY = "section_id";
        /**
         * Not a column of the FEED_STRUCT table MetroDbHelper creates; the numeric column there is
         * COLUMN_NUMBER, number_struct.
         */
        public static final String NUMBER_ARTICLES = "number_article";

        /**
         * Produces feedStruct/name?section=<section>&country=<country>; Uri.Builder encodes both
         * values, so a section "a b" is sent as a%20b.
         */
        public static Uri buildFeedByName(String section, String country) {
            return CONTENT_URI_BY_NAME.buildUpon().appendQueryParameter("section", section).appendQueryParameter(COUNTRY, country).build();
        }
    }

    /**
     * Join table between FEED_STRUCT and ARTICLE whose own row key is BaseColumns' _id.
     */
    public static class FeedStructArticleTable implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_FEED_STRUCT_ARTICLE).build();

        public static final String TABLE_NAME = "FEED_STRUCT_ARTICLE";
        public static final String COLUMN_ARTICLE_KEY = "article_id";
        public static final String COLUMN_FEED_STRUCT_KEY = "feed_struct_id";

        /**
         * The filter key id_feed differs from the feed_struct_id column name; id "12" gives
         * feedStructArticle?id_feed=12.
         */
        public static Uri buildFeedArticleByFeed(String idFeed) {
            return CONTENT_URI.buildUpon().appendQueryParameter("id_feed", idFeed).build();
        }
    }

    /**
     * Declares its own key column, _id_article, which the foreign keys of IMAGES, VIDEO,
     * TOPIC_ARTICLE and FEED_STRUCT_ARTICLE reference.
     */
    public static class Article {
        /**
         * Same text as the path of the URI buildSavedArticle returns, article/saved.
         */
        public static final String SAVED_ARTICLE = "article/saved";
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_ARTICLE).build();

        /**
         * MIME type for a set of rows, following the vnd.android.cursor.dir convention; the other
         * CONTENT_TYPE strings follow it too.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/com.torreren.cl/article";
        public static final String TABLE_NAME = "ARTICLE";
        public static final String _ID = "_id_article";
        /**
         * UNIQUE in the ARTICLE table, so one cloud id maps to at most one local row; TOPIC uses
         * the same column name.
         */
        public static final String COLUMN_CLOUD_ID = "cloud_id";
        public static final String COLUMN_COMMENT_COUNT = "comment_count";
        public static final String COLUMN_PUBLISHED = "published_at";
        public static final String COLUMN_UPDATE = "update_at";
        public static final String COLUMN_SAVED = "saved";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_SUBTITLE = "subtitle";
        public static final String COLUMN_URL= "url_article";
        public static final String COLUMN_BODY = "body";
        public static final String COLUMN_AUTHOR_KEY = "author_id";
        /**
         * IMAGES_ARRAY, TOPIC_ARRAY and VIDEO_ARRAY are not columns of the ARTICLE table
         * MetroDbHelper creates.
         */
        public static final String IMAGES_ARRAY = "images";
        public static final String TOPIC_ARRAY = "topics";
        public static final String VIDEO_ARRAY = "video";

        public static Uri buildSavedArticle() {
            return CONTENT_URI.buildUpon().appendPath("saved").build();
        }

        /**
         * The fixed segments ID and CLOUD_ID keep local and cloud keys apart: article/ID/<id>
         * here, article/CLOUD_ID/<cloudId> below. appendPath encodes the value, so an id
         * containing a slash stays one segment.
         */
        public static Uri buildArticleUri(String id) {
            return CONTENT_URI.buildUpon().appendPath("ID").appendPath(id).build();
        }

        public static Uri buildArticleUriCloudId(String cloudID) {
            return CONTENT_URI.buildUpon().appendPath("CLOUD_ID").appendPath(cloudID).build();
        }

    }

    /**
     * Its _id is the key that ARTICLE.author_id references.
     */
    public static class Author implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_AUTHOR).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/com.torreren.cl/author";
        public static final String TABLE_NAME = "AUTHOR";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_AVATAR = "avatar";

        /**
         * withAppendedId adds the numeric id as the last segment: id 7 gives author/7. The other
         * build...Uri(long) methods below work the same way.
         */
        public static Uri buildAuthorUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * Each row ties one image to an article through id_article, which points at
     * ARTICLE._id_article rather than at a BaseColumns _id.
     */
    public static class Images implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_IMAGES).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/com.torreren.cl/images";
        public static final String TABLE_NAME = "IMAGES";
        public static final String COLUMN_ARTICLE_KEY = "id_article";
        public static final String COLUMN_URL = "url_images";
        public static final String COLUMN_CAPTION = "caption";
        public static final String COLUMN_CREDIT= "credit";

        public static Uri buildImagesUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static class Video implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_VIDEO).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/com.torreren.cl/video";
        public static final String TABLE_NAME = "VIDEO";
        public static final String COLUMN_ARTICLE_KEY = "id_article";
        public static final String COLUMN_LENGTH = "length";
        public static final String COLUMN_RSS = "rss";
        public static final String COLUMN_URL= "url_video";

        public static Uri buildVideoUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static class Topic implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_TOPIC).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/com.torreren.cl/topic";
        public static final String TABLE_NAME = "TOPIC";
        public static final String COLUMN_CLOUD_ID = "cloud_id";
        public static final String COLUMN_NAME = "name";

        public static Uri buildTopicUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * Join table pairing ARTICLE and TOPIC rows by their local ids.
     */
    public static class TopicArticle implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_TOPIC_ARTICLE).build();
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/com.torreren.cl/topicArticle";
        public static final String TABLE_NAME = "TOPIC_ARTICLE";
        public static final String COLUMN_ARTICLE_KEY = "id_article";
        public static final String COLUMN_TOPIC_KEY = "id_topic";

        public static Uri buildTopicArticleUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * SECTIONS.regions_id points at this table's _id.
     */
    public static class Region implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_REGION).build();
        public static final Uri CONTENT_URI_INSERT = BASE_CONTENT_URI.buildUpon().appendPath(PATH_REGION_INSERT).build();

        /**
         * Built from Region.CONTENT_URI, so its path is region/country.
         */
        public static final Uri CONTENT_URI_BY_COUNTRY = Region.CONTENT_URI.buildUpon().appendPath(PATH_REGION_BY_COUNTRY).build();


        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/com.torreren.cl/region";
        /**
         * Separate MIME type whose subtype ends in region/country/loader, distinct from
         * CONTENT_TYPE.
         */
        public static final String CONTENT_TYPE_COUNTRY = "vnd.android.cursor.dir/com.torreren.cl/region/country/loader";
        public static final String TABLE_NAME = "REGIONS";
        public static final String COLUMN_CLOUD_ID = "cloud_id";
        public static final String COLUMN_NAME = "region_name";
        public static final String COLUMN_LOGO_PATH = "logo_path";
        /**
         * Not a column of REGIONS as MetroDbHelper creates it.
         */
        public static final String SECTION_ARRAY = "section_array";

        public static Uri buildRegionUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        /**
         * Country "cl" yields region/country?country=cl; the URI sits under the region path even
         * though the method name says sections.
         */
        public static Uri buildSectionsUriByCountry(String country) {
            return CONTENT_URI_BY_COUNTRY.buildUpon().appendQueryParameter(COUNTRY, country).build();
        }
    }

    /**
     * MetroDbHelper creates this table in getMenuTable; each row belongs to a region through
     * regions_id.
     */
    public static class Sections implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_SECTION).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/com.torreren.cl/section";
        public static final String TABLE_NAME = "SECTIONS";

        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_REGION_KEY = "regions_id";
        public static final String COLUMN_SLUG = "slug";
        public static final String COLUMN_COLOR = "color";
        public static final String COLUMN_END_POINT = "endPoint";

        public static Uri buildSectionsUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * Rows are unique by url_notification, and MetroDbHelper declares that a repeated URL replaces
     * the stored row.
     */
    public static class Notifications implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_NOTIFICATION).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/com.torreren.cl/notification";
        public static final String TABLE_NAME = "NOTIFICATIONS";
        public static final String COLUMN_CREATE_DATE = "create_date";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_URL = "url_notification";

        public static Uri buildNotificationUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }
}
