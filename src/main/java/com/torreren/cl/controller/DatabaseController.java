/*
 * Stores articles, feed blocks, regions with their sections, and notifications, and reads them
 * back as the app's response objects. There are two families of methods. The first goes through
 * the ContentResolver with MetroContract URIs and needs the Context field. The second takes a
 * SQLiteDatabase and uses raw table names such as ARTICLE, AUTHOR, IMAGES, VIDEO, TOPIC and
 * TOPIC_ARTICLE. Writes flatten ContentView objects into ContentValues, and reads rebuild them,
 * fetching images, topics, video and author with extra queries for each article. The transactional
 * insertArticle writes the author first, then the article, then its children, because each step
 * needs the row id returned by the step before.
 */
package com.torreren.cl.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.torreren.cl.data.MetroContract;
import com.torreren.cl.object.Author;
import com.torreren.cl.object.Images;
import com.torreren.cl.object.NotificationObject;
import com.torreren.cl.object.Topic;
import com.torreren.cl.object.response.ContentView;
import com.torreren.cl.object.response.LoadingSections;
import com.torreren.cl.object.response.MainResponse;
import com.torreren.cl.object.response.RegionsResponse;
import com.torreren.cl.object.response.Video;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class DatabaseController {

	/**
	 * Only the ContentResolver-based methods read this; the SQLiteDatabase overloads never touch
	 * it, so they also work when it is null.
	 */
	private Context context;

	public DatabaseController(Context c) {
		context = c;
	}

	/**
	 * Leaves context null, so the resolver-based methods throw NullPointerException when called on
	 * an instance built this way; getNumberSavedElement is the one that catches it and returns 0.
	 */
	public DatabaseController() {
	}


	/* ************************************************************************** */
	/* ******************************* ARTICLES TABLE ************************************** */
	/* ************************************************************************** */

	public void insertArticle(ArrayList<ContentView> listArticles) {
	    // A null list is skipped without touching the provider; an empty list still goes through
	    // and hands bulkInsert a zero-length array.
	    if (listArticles != null) {
            insertArticle(listArticles.toArray(new ContentView[listArticles.size()]));
        }
	}

	/**
	 * All rows go to the provider in one bulkInsert call; a null array throws inside
	 * getContentValues when it reads the length.
	 */
	public void insertArticle(ContentView[] listArticles) {
		ContentValues[] cv = getContentValues(listArticles);
		context.getContentResolver().bulkInsert(MetroContract.Article.CONTENT_URI,
                cv);
	}

    /**
     * Builds one row per article for the content provider. Images, categories and video are stored
     * as Gson JSON strings; an article without an author gets no author name or avatar.
     */
    private ContentValues[] getContentValues(ContentView[] listArticles) {
        // The result array has one slot per article, so result[i] is always the row built from
        // listArticles[i].
        ContentValues[] result = new ContentValues[listArticles.length];
        for (int i = 0; i < result.length; i++) {
            ContentView article = listArticles[i];
            ContentValues cv = new ContentValues();
            // Gson.toJson turns a null images, categories or video field into the text "null", so
            // those columns hold a string rather than SQL NULL.
            Gson gson = new Gson();
            cv.put("name", article.getAuthor() != null ? article.getAuthor().getName() : null);
            cv.put("avatar", article.getAuthor() != null ? article.getAuthor().getAvatar() : null);

            cv.put("cloud_id", article.getId());
            cv.put("comment_count",article.getComments_count());

            cv.put("published_at",article.getPublishedAt());

            cv.put("update_at",article.getUpdated_at());

            cv.put("title",article.getTitle());

            // Saved is written as the integer 1 or 0, the same encoding the readers test with
            // getInt(...) == 1.
            cv.put("saved",article.isSaved()?1:0);

            cv.put("subtitle",article.getSubTitle());

            cv.put("url_article",article.getUrl());

            cv.put("body",article.getContent());

            cv.put("images",gson.toJson(article.getImages()));

            cv.put("topics",gson.toJson(article.getCategories()));

            cv.put("video",gson.toJson(article.getVideo()));
            result[i] = cv;
        }
        return result;
    }

    /**
     * Turns each MainResponse block into one FeedStruct row tagged with the section. The block's
     * articles are flattened into that same row, with column names suffixed by position: a block
     * holding three articles gets name0..name2, title0..title2 and so on, plus number_article = 3.
     * It returns the same array it received, after refreshing each article's saved flag from the
     * Article table.
     */
    public MainResponse[] insertArticle(MainResponse[] mainResponse, String section){
		// A null array skips the insert entirely and is returned as null.
		if (mainResponse != null) {
            ContentValues[] cv = new ContentValues[mainResponse.length];
            for (int i = 0; i < cv.length; i++) {
                MainResponse response = mainResponse[i];
                ContentValues temp = new ContentValues();
                temp.put("section_id",section);


                temp.put("type",response.getType());

                temp.put("enabled",response.isEnabled());

                temp.put("ad_network",response.getAd_network());

                // Only one ad unit column exists, so getAdUnit picks a single unit id from the
                // platform-specific ones.
                temp.put("ad_unit",getAdUnit(response));

                temp.put("size",response.getSize());

                temp.put("slug_struct",response.getSlug());

                temp.put("title_struct",response.getTitle());

                // A block without content gets neither number_article nor any of the suffixed
                // article columns.
                if (response.getContent() != null) {
                    temp.put("number_article",response.getContent().length);
                    for (int x = 0; x < response.getContent().length; x++) {
                        ContentView article = response.getContent()[x];
                        Gson gson = new Gson();
                        // Unlike getContentValues, this path dereferences the author directly, so
                        // every article in a block must carry one.
                        temp.put("name"+x,article.getAuthor().getName());

                        temp.put("avatar"+x,article.getAuthor().getAvatar());

                        temp.put("cloud_id"+x,article.getId());

                        temp.put("comment_count"+x,article.getComments_count());

                        temp.put("published_at"+x,article.getPublishedAt());

                        temp.put("update_at"+x,article.getUpdated_at());

                        temp.put("title"+x,article.getTitle());

                        // This stores the incoming saved flag; the stored flag is fetched and set
                        // on the object only at the end of this iteration, so the row keeps the
                        // value that came in.
                        temp.put("saved"+x,article.isSaved()?1:0);

                        temp.put("subtitle"+x,article.getSubTitle());

                        temp.put("url_article"+x,article.getUrl());

                        temp.put("body"+x,article.getContent());

                        temp.put("images"+x,gson.toJson(article.getImages()));

                        temp.put("topics"+x,gson.toJson(article.getCategories()));

                        temp.put("video"+x,gson.toJson(article.getVideo()));

                        // One Article-table query is made per article, so a block of ten articles
                        // costs ten lookups.
                        boolean isSavedArticle = isSavedArticle(article.getId());
                        article.setSaved(isSavedArticle);
                    }
                }
                cv[i] = temp;
            }
            // All blocks of the section are sent together in a single bulkInsert.
            context.getContentResolver().bulkInsert(MetroContract.FeedStruct.CONTENT_URI,
                    cv);
        }
        return mainResponse;
	}

	/**
	 * Builds the same row layout as the section variant, with positional column suffixes and the
	 * saved refresh, but sends it to CONTENT_URI_BY_VERTICAL. It has no null guard, so a null
	 * array throws when its length is read.
	 */
	public MainResponse[] insertArticleVertical(MainResponse[] mainResponse, String section){
        ArrayList<ContentView> listArticlesForContent = new ArrayList<>();
        ContentValues[] cv = new ContentValues[mainResponse.length];

        for (int i = 0; i < cv.length; i++) {
            MainResponse response = mainResponse[i];
            ContentValues temp = new ContentValues();
            // The section_id value comes straight from the caller; nothing here checks it against
            // stored sections.
            temp.put("section_id",section);

            temp.put("type",response.getType());

            temp.put("ad_network",response.getAd_network());

            temp.put("enabled",response.isEnabled());

            temp.put("ad_unit",getAdUnit(response));

            temp.put("size",response.getSize());

            temp.put("slug_struct",response.getSlug());

            temp.put("title_struct",response.getTitle());

            // Blocks with null content produce a row with only the block-level columns.
            if (response.getContent() != null) {
                temp.put("number_article",response.getContent().length);
                for (int x = 0; x < response.getContent().length; x++) {
                    ContentView article = response.getContent()[x];
                    Gson gson = new Gson();
                    temp.put("name"+x,article.getAuthor().getName());

                    temp.put("avatar"+x,article.getAuthor().getAvatar());

                    temp.put("cloud_id"+x,article.getId());

                    temp.put("comment_count"+x,article.getComments_count());

                    temp.put("published_at"+x,article.getPublishedAt());

                    temp.put("update_at"+x,article.getUpdated_at());

                    temp.put("title"+x,article.getTitle());

                    temp.put("saved"+x,article.isSaved()?1:0);

                    temp.put("subtitle"+x,article.getSubTitle());

                    temp.put("url_article"+x,article.getUrl());

                    temp.put("body"+x,article.getContent());

                    temp.put("images"+x,gson.toJson(article.getImages()));

                    temp.put("topics"+x,gson.toJson(article.getCategories()));

                    temp.put("video"+x,gson.toJson(article.getVideo()));

                    // The refreshed flag changes only the returned objects; the saved value
                    // already put in this row stays the incoming one.
                    boolean isSaved = isSavedArticle(article.getId());
                    article.setSaved(isSaved);
                }
                listArticlesForContent.addAll(Arrays.asList(response.getContent()));
            }
            cv[i] = temp;
        }
        // One bulkInsert for every block, like the section variant but to a different URI.
        context.getContentResolver().bulkInsert(MetroContract.FeedStruct.CONTENT_URI_BY_VERTICAL,
                cv);
        return mainResponse;
	}


    /**
     * Returns null whenever no ad network is set, even if unit ids are present. Otherwise it takes
     * the first non-null id in this order: Facebook, then Google DFP, then MoPub. For example,
     * with a network set, the Facebook unit null, and both the DFP and MoPub units present, the
     * DFP unit is returned. If all three are null, the result is null.
     */
    private String getAdUnit(MainResponse mainResponse) {
        String result = null;
        if (mainResponse.getAd_network() != null) {
            if (mainResponse.getAd_unit_android_fb() != null) {
                result = mainResponse.getAd_unit_android_fb();
            }
            else if (mainResponse.getAd_unit_android_google_dfp() != null){
                result = mainResponse.getAd_unit_android_google_dfp();
            }
            else if (mainResponse.getAd_unit_android_mopub() != null){
                result = mainResponse.getAd_unit_android_mopub();
            }
        }

        return result;
    }

    /**
	 * Save/unsaved Article
	 *
	 * @param idArticle id of the article to save/unsaved
	 * @param saved true to save, false to unsaved
	 * @return true in case to success storage, false otherwise.
	 */
	public boolean saveArticle(String idArticle,boolean saved){
		int saveElements = saved?1:0;

		ContentValues newRow = new ContentValues();
		newRow.put("saved", saveElements);
		// Updates every Article row with that cloud_id; an article not yet stored changes zero
		// rows, so the method returns false for it.
		int response = context.getContentResolver().update(MetroContract.Article.CONTENT_URI,
                newRow, "cloud_id = ? ", new String[]{idArticle});
		return response != 0;
	}

    /**
	 * Get a list of ContentView with the attributes of every article save
	 *
	 * @return ArrayList of ContentView objects
	 */
	public ArrayList<ContentView> listSavedArticles() {

        // Each constant is a position in the projection below, so reordering the projection means
        // renumbering these. Positions 5 (_id_article) and 7 (author_id) have no constant here;
        // _id_article is looked up by name instead.
        final int COL_NAME = 0;
        final int COL_AVATAR = 1;
        final int COL_VIDEO_URL=2;
        final int COL_LENGTH = 3;
        final int COL_RSS = 4;
        final int COL_CLOUD_ID = 6;
        final int COL_COMMENT_COUNT = 8;
        final int COL_PUBLISHED = 9;
        final int COL_UPDATE = 10;
        final int COL_TITLE = 11;
        final int COL_SAVED = 12;
        final int COL_SUBTITLE = 13;
        final int COL_ARTICLE_URL = 14;
        final int COL_BODY = 15;

		ArrayList<ContentView> articleList = new ArrayList<>();
		String[] projection = {
                "name",
                "avatar",
                "url_video",
                "length",
                "rss",
                "_id_article",
                "cloud_id",
                "author_id",
                "comment_count",
                "published_at",
                "update_at",
                "title",
                "saved",
                "subtitle",
                "url_article",
                "body"};

		// The query result is dereferenced without a null check, so a provider returning a null
		// cursor would throw on moveToFirst.
		Cursor c = context.getContentResolver().query(MetroContract.Article.buildSavedArticle(),
                projection, null, null, null);

		if (c.moveToFirst()) {
			do {
				ContentView as = new ContentView();
				String length = c.getString(COL_LENGTH);
				String video = c.getString(COL_VIDEO_URL);
				String rss = c.getString(COL_RSS);
                // A Video is built only when at least one of length, url_video and rss is
                // non-null; a row where all three are null keeps a null video.
                if (length == null && video == null && rss == null){
					as.setVideo(null);
				}
				else {
					as.setVideo(new Video(length, video, rss));
				}
				// Images and topics are found by the local _id_article, not the cloud id. Each
				// costs further queries per row. A null id becomes the text "null" here and
				// matches no rows.
				as.setImages(getImagesByIdArticle(c.getString(c.getColumnIndex("_id_article"))
                        + ""));

				as.setCategories(getTopicsByIdArticle(c.getString(c.getColumnIndex("_id_article"))
                        + ""));
				as.setId(c.getString(COL_CLOUD_ID));
				as.setTitle(c.getString(COL_TITLE));
				as.setSubTitle(c.getString(COL_SUBTITLE));
				as.setContent(c.getString(COL_BODY));
				as.setAuthor((new Author(c.getString(COL_AVATAR), c.getString(COL_NAME))));
				as.setPublishedAt(c.getString(COL_PUBLISHED));
				as.setUpdated_at(c.getString(COL_UPDATE));
				as.setCommentsCount(c.getString(COL_COMMENT_COUNT));
				// Saved is read back as an integer and is true only for the exact value 1.
				as.setSaved(c.getInt(COL_SAVED) == 1);
				as.setUrl(c.getString(COL_ARTICLE_URL));
				articleList.add(as);
			} while (c.moveToNext());
		}
		c.close();

		return articleList;
	}

	/**
	 * Reads the single row behind buildArticleUriCloudId, using the same column mapping as
	 * listSavedArticles. It returns null when no row matches, so callers must test for null.
	 */
	public ContentView getArticleByCloudId(String idArticle){

        final int COL_NAME = 0;
        final int COL_AVATAR = 1;
        final int COL_VIDEO_URL=2;
        final int COL_LENGTH = 3;
        final int COL_RSS = 4;
        final int COL_ARTICLE_ID = 5;
        final int COL_CLOUD_ID = 6;
        final int COL_COMMENT_COUNT = 8;
        final int COL_PUBLISHED = 9;
        final int COL_UPDATE = 10;
        final int COL_TITLE = 11;
        final int COL_SAVED = 12;
        final int COL_SUBTITLE = 13;
        final int COL_ARTICLE_URL = 14;
        final int COL_BODY = 15;

		ContentView as = null;
		String[] projection = {"name", "avatar",
                "url_video",
                "length",
                "rss",
                "_id_article",
                "cloud_id", "author_id",
                "comment_count",
                "published_at", "update_at",
                "title", "saved",
                "subtitle", "url_article", "body"};


		Cursor c = context.getContentResolver().query(MetroContract.Article.buildArticleUriCloudId(idArticle),
                projection, null, null, null);

		if (c.moveToFirst()) {
			as = new ContentView();
			String length = c.getString(COL_LENGTH);
			String video = c.getString(COL_VIDEO_URL);
			String rss = c.getString(COL_RSS);
            if (length == null && video == null && rss == null){
				as.setVideo(null);
			}
			else {
				as.setVideo( new Video(length, video, rss));
			}
            // Child lookups use the local article key from column 5, not the cloud id passed in.
            as.setImages(getImagesByIdArticle(c.getString(COL_ARTICLE_ID) + ""));

			as.setCategories(getTopicsByIdArticle(c.getString(COL_ARTICLE_ID) + ""));
            as.setId(c.getString(COL_CLOUD_ID));
			as.setTitle(c.getString(COL_TITLE));
			as.setSubTitle(c.getString(COL_SUBTITLE));
			as.setContent(c.getString(COL_BODY));
			as.setAuthor((new Author(c.getString(COL_AVATAR), c
					.getString(COL_NAME))));
			as.setPublishedAt(c.getString(COL_PUBLISHED));
			as.setUpdated_at(c.getString(COL_UPDATE));
			as.setCommentsCount(c.getString(COL_COMMENT_COUNT));
			as.setSaved(c.getInt(COL_SAVED)==1);
			as.setUrl(c.getString(COL_ARTICLE_URL));
		}
		c.close();
		return as;
	}

	/**
	 * Same mapping as getArticleByCloudId, but the URI is built from the local row id.
	 * getNextArticle uses this with a computed numeric string. It returns null when that row is
	 * absent.
	 */
	public ContentView getArticleById(String idArticle){

		    final int COL_NAME = 0;
            final int COL_AVATAR = 1;
            final int COL_VIDEO_URL=2;
            final int COL_LENGTH = 3;
            final int COL_RSS = 4;
            final int COL_ARTICLE_ID = 5;
            final int COL_CLOUD_ID = 6;
            final int COL_COMMENT_COUNT = 8;
            final int COL_PUBLISHED = 9;
            final int COL_UPDATE = 10;
            final int COL_TITLE = 11;
            final int COL_SAVED = 12;
            final int COL_SUBTITLE = 13;
            final int COL_ARTICLE_URL = 14;
            final int COL_BODY = 15;

            ContentView as = null;
            String[] projection = {"name", "avatar",
                    "url_video",
                    "length",
                    "rss",
                    "_id_article", "cloud_id",
                    "author_id",
                    "comment_count",
                    "published_at", "update_at",
                    "title", "saved",
                    "subtitle", "url_article",
                    "body"};


            // buildArticleUri receives the id text unchanged, so any string the caller passes,
            // numeric or not, goes into the URI.
            Cursor c = context.getContentResolver().query(MetroContract.Article.buildArticleUri(idArticle),
                    projection, null, null, null);

            if (c.moveToFirst()) {
                as = new ContentView();
                String length = c.getString(COL_LENGTH);
                String video = c.getString(COL_VIDEO_URL);
                String rss = c.getString(COL_RSS);
                if (length == null && video == null && rss == null){
                    as.setVideo(null);
                }
                else {
                    as.setVideo( new Video(length, video, rss));
                }
                as.setImages(getImagesByIdArticle(c.getString(COL_ARTICLE_ID) + ""));

                as.setCategories(getTopicsByIdArticle(c.getString(COL_ARTICLE_ID) + ""));
                as.setId(c.getString(COL_CLOUD_ID));
                as.setTitle(c.getString(COL_TITLE));
                as.setSubTitle(c.getString(COL_SUBTITLE));
                as.setContent(c.getString(COL_BODY));
                as.setAuthor((new Author(c.getString(COL_AVATAR), c
                        .getString(COL_NAME))));
                as.setPublishedAt(c.getString(COL_PUBLISHED));
                as.setUpdated_at(c.getString(COL_UPDATE));
                as.setCommentsCount(c.getString(COL_COMMENT_COUNT));
                as.setSaved(c.getInt(COL_SAVED)==1);
                as.setUrl(c.getString(COL_ARTICLE_URL));
            }
            c.close();
            return as;

	}

	/**
	 * Reads the topic ids linked to the article in TopicArticle, then fetches each topic with its
	 * own getTopicById query. A linked id whose Topic row is gone puts a null entry in the
	 * returned array. No links returns an empty array.
	 */
	private Topic[] getTopicsByIdArticle(String idArticle){
		String[] campos = { "id_topic" };
        String[] args = {idArticle};

		ArrayList<Topic> listTopic = new ArrayList<>();
		Cursor c = context.getContentResolver().query(
                MetroContract.TopicArticle.CONTENT_URI, campos,
				"id_article = ? ", args, null);
		if (c.moveToFirst()) {
			do {
				Topic t = getTopicById(c.getString(c
                        .getColumnIndex("id_topic")));
				listTopic.add(t);
			} while (c.moveToNext());
		}
		c.close();
		return listTopic.toArray(new Topic[listTopic.size()]);
	}

	/**
	 * Fills only id and name, and returns null when no Topic row has that _id.
	 */
	private Topic getTopicById(String topicId){
		String[] campos = {"_id", "name"};
        String[] args = {topicId};
		Topic topic = null;
		Cursor c = context.getContentResolver().query(MetroContract.Topic.CONTENT_URI,
                campos, "_id = ? ",args, null);
		if (c.moveToFirst()) {
			topic = new Topic();
			topic.setId(c.getString(c
                    .getColumnIndex("_id")));
			topic.setName(c.getString(c
                    .getColumnIndex("name")));
		}
		c.close();
		return topic;
	}

	/**
	 * Returns an empty array, not null, when the article has no images, so callers can iterate it
	 * directly.
	 */
	private Images[] getImagesByIdArticle(String idArticle){
		String[] campos = {"_id", "url_images",
                "caption",
                "credit" };
        String[] args = {idArticle};
		ArrayList<Images> listImages = new ArrayList<>();
		Cursor c = context.getContentResolver().query(MetroContract.Images.CONTENT_URI, campos,
                "id_article = ? ",args, null);
		if (c.moveToFirst()) {
			do {
				Images i = new Images();
				i.setUrl(c.getString(c
                        .getColumnIndex("url_images")));
				i.setCaption(c.getString(c
                        .getColumnIndex("caption")));
				i.setCredit(c.getString(c
                        .getColumnIndex("credit")));
				listImages.add(i);
			} while (c.moveToNext());
		}
		c.close();
		return listImages.toArray(new Images[listImages.size()]);
	}

	/**
	 * Returns false for a null id without querying. Otherwise it walks every row with that
	 * cloud_id and keeps the last row's flag. No matching rows, or a null cursor, also gives
	 * false.
	 */
	public boolean isSavedArticle(String id){
		boolean result = false;
		String[] campos = {"saved"};
        String[] args = {id};
		boolean isSaved = false;
		if(id != null){
			Cursor c = context.getContentResolver().query(MetroContract.Article.CONTENT_URI,
                    campos, "cloud_id = ? ",args, null);
			if(c !=null){
				if(c.moveToFirst()){
					do{
						// Column 0 is the only projected column, saved.
						if(c.getInt(0) == 1){
							isSaved=true;
						}else{
							isSaved=false;
						}

					}while(c.moveToNext());
				}
				c.close();
			}
			result = isSaved;
		}
		return  result;
	}

	/**
	 * Counts saved articles with the aggregate expression count(_id_article) as the projection,
	 * which yields a single row. It returns 0 for a null or empty cursor. It also returns 0 when a
	 * NullPointerException is raised, for example by a null context.
	 */
	public int getNumberSavedElement(){
		Cursor c = null;
		try{
			c = context.getContentResolver().query(MetroContract.Article.CONTENT_URI,
                    new String[]{"count(_id_article)"},
					"saved = ?",new String[]{"1"}, null);
			if(c != null){
				// A new cursor sits before the first row, so moveToNext lands on the single
				// aggregate row.
				if(c.moveToNext()){
					int num = c.getInt(0);
					c.close();
					return num;
				}
			}

		}catch (NullPointerException e){
			Log.e("Exception", e.toString());
		}
		// Reached only when no count was returned, including after the caught exception, so the
		// cursor is still closed.
		if(c != null){
			c.close();
		}
		return 0;

	}

	/**
	 * Here "next" means the next local row id, not the next article by publication time. If the
	 * current article is row 41, this loads row 42. A gap in ids, or a cloud id not stored, yields
	 * null.
	 */
	public ContentView getNextArticle(String idActualArticle){
		ContentView as = null;
		Cursor c = context.getContentResolver().query(MetroContract.Article.CONTENT_URI,
                new String[]{"_id_article"}, "cloud_id=?",
                new String[]{idActualArticle},
                null);
		if (c != null && c.moveToFirst()) {
			as = getArticleById( (c.getInt(c.getColumnIndex("_id_article")) +1 )+"");
			c.close();
		}else{
			if(c != null && !c.isClosed()){
				c.close();
			}

		}
		return as;
	}

    /* ************************************************************************** */
    /* ****************************      Others Tables ************************************* */
    /* ************************************************************************** */

	public void insertMenuElements(RegionsResponse[] menuObjects) {
		ContentValues[] cvArray = new ContentValues[menuObjects.length];
		for (int i = 0; i < cvArray.length; i++) {
			RegionsResponse menu = menuObjects[i];
			Gson gson = new Gson();
			String sectionArray = gson.toJson(menu.getSections());
			ContentValues cv = new ContentValues();

			cv.put("cloud_id", menu.getId());

			cv.put("region_name", menu.getName());

			cv.put("logo_path", menu.getLogo_path());

			cv.put("section_array", sectionArray);

			cvArray[i] = cv;
		}

		// The rows go to CONTENT_URI_INSERT rather than CONTENT_URI.
		context.getContentResolver().bulkInsert(MetroContract.Region.CONTENT_URI_INSERT,
                cvArray);
		Log.e("Sync", "InsertElements");
	}

	public void insertNotifications(String url,String message){
		ContentValues newRow = new ContentValues();
		// The pattern matches the one getAllNotifications parses, so stored dates round-trip at
		// second precision: a time of 14:05:09.750 reads back as 14:05:09.
		SimpleDateFormat databaseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

		// The row is stamped with the current time, not with any time carried by the notification.
		Date date = new Date();
		newRow.put("url_notification", url);
		newRow.put("title", message);
		newRow.put("create_date", databaseFormat.format(date));
		context.getContentResolver().insert(MetroContract.Notifications.CONTENT_URI, newRow);
	}

    /**
     * Insert a NotificationObject to the local database
     * @param notificationObject NotificationObject to insert on the database
     */
	public void insertNotificationsFromActivity(NotificationObject notificationObject){
		ContentValues newRow = new ContentValues();
		// Same pattern as the other notification writers; here the date comes from the object
		// instead of the clock.
		SimpleDateFormat databaseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		newRow.put("url_notification", notificationObject.getUrl());
		newRow.put("title", notificationObject.getMessage());
		newRow.put("create_date", databaseFormat.format(notificationObject.getReceivedDate()));
		context.getContentResolver().insert(MetroContract.Notifications.CONTENT_URI, newRow);
	}

	/**
	 * Reads every notification row, parses its date, and sorts the list with NotificationObject's
	 * natural ordering, which requires that class to be Comparable.
	 */
	public ArrayList<NotificationObject> getAllNotifications(){
		SimpleDateFormat databaseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        String[] campos = { "_id",
                "url_notification",
                "title", "create_date" };
		ArrayList<NotificationObject> listNotifications = new ArrayList<>();
		Cursor c = context.getContentResolver().query(MetroContract.Notifications.CONTENT_URI,
                campos, null, null, null);
		if (c.moveToFirst()) {
			do {
				NotificationObject no = new NotificationObject();
				no.setId(c.getInt(c.getColumnIndex("_id")));
				no.setUrl(c.getString(c.getColumnIndex("url_notification")));
				no.setMessage(c.getString(c.getColumnIndex("title")));
				try {
					// The stored text must follow the same yyyy-MM-dd HH:mm:ss pattern the inserts
					// write.
					Date d = databaseFormat.parse(c.getString(c.getColumnIndex("create_date")));
					no.setReceivedDate(d);
				} catch (ParseException e) {
					// An unparsable date is replaced with the current time, so that entry looks as
					// if it had just arrived.
					no.setReceivedDate(new Date());
				}
				listNotifications.add(no);
			} while (c.moveToNext());
		}
		c.close();
		Collections.sort(listNotifications);
		return listNotifications;
	}

	/**
	 * Deletes every notification row with that URL, so duplicates sharing a URL all go at once.
	 */
	public void deleteNotifications(String url){
		context.getContentResolver().delete(MetroContract.Notifications.CONTENT_URI,
                "url_notification= ?", new String[]{url});
	}

	/**
	 * Queries the sections joined to the country's region, ordered by _id. The first row supplies
	 * the region's id, name and logo, and every row, the first included, becomes one
	 * LoadingSections entry. With no rows the result has null id, name and logo and an empty
	 * sections array.
	 */
	public RegionsResponse getLoadingSections(String country){
        // Constants are positions in the projection below; SECTIONS._id is qualified with its
        // table name so the section key is taken from SECTIONS.
        final int COL_LOGO_PATH = 2;
        final int COL_REGION_NAME = 1;
        final int COL_RESOURCE_ID = 0;
        final int SECTION_ID = 3;
        final int COLOR_ID = 4;
        final int ENDPOINT_ID = 5;
        final int SLUG_ID = 6;
        final int NAME_ID = 7;

		String[] projection = {"cloud_id",
                "region_name", "logo_path",
                "SECTIONS._id",
                "color",
                "endPoint",
                "slug",
                "name" };

		RegionsResponse region = new RegionsResponse();
		// Starting with an empty array means callers get zero sections rather than null when
		// nothing matches.
		LoadingSections[] loadingSectionsArray = {};
		region.setSections(loadingSectionsArray);
		Cursor c = context.getContentResolver().query(MetroContract.Region.buildSectionsUriByCountry(country), projection, null, null,
				"_id");
		if (c != null) {
			if (c.moveToFirst()) {
				region.setId(c.getString(COL_RESOURCE_ID));
				region.setName(c.getString(COL_REGION_NAME));
				region.setLogo_path(c.getString(COL_LOGO_PATH));

                // The array is sized from the cursor's row count, so each row of the do-while has
                // exactly one slot.
                loadingSectionsArray = new  LoadingSections[c.getCount()];
				int i = 0;
				do {
					LoadingSections loadingSection = new LoadingSections();
					loadingSection.setName(c.getString(NAME_ID));
					loadingSection.setSlug(c.getString(SLUG_ID));
					loadingSection.setColor(c.getString(COLOR_ID));
					loadingSection.setEndpoint(c.getString(ENDPOINT_ID));
					loadingSection.setId(c.getInt(SECTION_ID));
					loadingSectionsArray[i++] = loadingSection;
				} while (c.moveToNext());
				region.setSections(loadingSectionsArray);
				c.close();
			}
		}
        // This closes the cursor in the case where it was non-null but empty, since the close
        // inside the block runs only when rows were read.
        if(c != null && !c.isClosed()){
            c.close();
        }
		return region;
	}



	/**
	 * Loads the articles linked to one feed row through buildFeedArticleByFeed, building each with
	 * the same mapping as the other readers. It returns null, not an empty array, when the feed
	 * has no articles.
	 */
	public ContentView[] getArticleByIdFeed(int idFeed){

        final int COL_NAME = 0;
        final int COL_AVATAR = 1;
        final int COL_VIDEO_URL=2;
        final int COL_LENGTH = 3;
        final int COL_RSS = 4;
        final int COL_CLOUD_ID = 6;
        final int COL_COMMENT_COUNT = 8;
        final int COL_PUBLISHED = 9;
        final int COL_UPDATE = 10;
        final int COL_TITLE = 11;
        final int COL_SAVED = 12;
        final int COL_SUBTITLE = 13;
        final int COL_ARTICLE_URL = 14;
        final int COL_BODY = 15;

        // The int is widened to long first; the resulting text is the same as Integer.toString
        // would give.
        String idFeedString = Long.toString(idFeed);
        ContentView[] listContent = null;

        String[] projection = {"name", "avatar",
                "url_video",
                "length",
                "rss",
                "_id_article",
                "cloud_id", "author_id",
                "comment_count",
                "published_at", "update_at",
                "title", "saved",
                "subtitle", "url_article", "body"};


        Cursor c = context.getContentResolver().query(MetroContract.FeedStructArticleTable.buildFeedArticleByFeed(idFeedString),
                projection, null, null, null);
        // The cursor is used without a null check, so a provider returning null throws here.
        if (c.moveToFirst()) {
            int count = c.getCount();

            listContent = new ContentView[count];
            int i  = 0;
            do {
                ContentView as = new ContentView();
                String length = c.getString(COL_LENGTH);
                String video = c.getString(COL_VIDEO_URL);
                String rss = c.getString(COL_RSS);
                if (length == null && video == null && rss == null){
                    as.setVideo(null);
                }
                else {
                    as.setVideo( new Video(length, video, rss));
                }
                as.setImages(getImagesByIdArticle(c.getString(c.getColumnIndex("_id_article"))
                        + ""));

                as.setCategories(getTopicsByIdArticle(c.getString(c.getColumnIndex("_id_article"))
                        + ""));
                as.setId(c.getString(COL_CLOUD_ID));
                as.setTitle(c.getString(COL_TITLE));
                as.setSubTitle(c.getString(COL_SUBTITLE));
                as.setContent(c.getString(COL_BODY));
                as.setAuthor((new Author(c.getString(COL_AVATAR), c.getString(COL_NAME))));
                as.setPublishedAt(c.getString(COL_PUBLISHED));
                as.setUpdated_at(c.getString(COL_UPDATE));
                as.setCommentsCount(c.getString(COL_COMMENT_COUNT));
                as.setSaved(c.getInt(COL_SAVED)==1);
                as.setUrl(c.getString(COL_ARTICLE_URL));
                listContent[i++] = as;
            } while (c.moveToNext());

        }
        c.close();
        return listContent;
    }


    /* **********************************************************************
    *************************************************************************
    ******************************************METHODS WITHOUT CONTENT PROVIDER*********
    *********************                                    */


    /**
	 * Get Notifications Object from the database
	 * @return ArrayList of NotificationsObject that have the information of every notification save in the database
	 */
	public ArrayList<NotificationObject> getAllNotifications(SQLiteDatabase db){
		// Same date pattern as the inserts, so dates written by insertNotification parse back.
		SimpleDateFormat databaseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String[] campos = { "_id",
                "url_notification",
                "title", "create_date" };
		ArrayList<NotificationObject> listNotifications = new ArrayList<>();
        // Reads the NOTIFICATIONS table directly, without a selection or order clause; order comes
        // only from the sort below.
        Cursor notificationsCursor = db.query("NOTIFICATIONS", campos,
				null, null, null,null,null);
		if(notificationsCursor.moveToFirst()){
			do{
				NotificationObject no = new NotificationObject();
				no.setId(notificationsCursor.getInt(notificationsCursor.getColumnIndex("_id")));
				no.setUrl(notificationsCursor.getString(notificationsCursor.getColumnIndex("url_notification")));
				no.setMessage(notificationsCursor.getString(notificationsCursor.getColumnIndex("title")));
				try {
					Date d = databaseFormat.parse(notificationsCursor.getString(notificationsCursor.getColumnIndex("create_date")));
					no.setReceivedDate(d);
				} catch (ParseException e) {
					no.setReceivedDate(new Date());
				}
				listNotifications.add(no);
			}while (notificationsCursor.moveToNext());
		}
		notificationsCursor.close();
		// Skipping the sort on an empty list has no effect on the result.
		if (listNotifications.size()>0) {
			Collections.sort(listNotifications);
		}
		return listNotifications;
	}

	/**
	 * Get a list of ContentView with the attributes of every article save
	 * @return ArrayList of ContentView objects
	 */
    public ArrayList<ContentView> listSavedArticles(SQLiteDatabase db) {

        // Positions in the campos projection below.
        final int CLOUD_ID = 0;
        final int COLUMN_AUTHOR_KEY = 1;
        final int COLUMN_COMMENT_COUNT = 2;
        final int COLUMN_PUBLISHED = 3;
        final int COLUMN_UPDATE = 4;
        final int COLUMN_SUBTITLE = 5;
        final int COLUMN_TITLE = 6;
        final int COLUMN_BODY = 7;
        final int COLUMN_URL = 8;
        String[] campos = { "cloud_id",
                "author_id", "comment_count",
                "published_at", "update_at",
                "subtitle", "title",
                "body", "url_article" };
		ArrayList<ContentView> articleList = new ArrayList<>();
        String[] args = {"1"};
        // Only rows stored with saved = 1 are read, which is why every result is then marked saved
        // without checking.
        Cursor articlesCursor = db.query("ARTICLE", campos,
				"saved=?", args, null,null,null);
		if (articlesCursor.moveToFirst()) {
			do {
				String authorId = articlesCursor.getString(COLUMN_AUTHOR_KEY);
				ContentView as = new ContentView();
				as.setId(articlesCursor.getString(CLOUD_ID));
				as.setTitle(articlesCursor.getString(COLUMN_TITLE));
				as.setSubTitle(articlesCursor.getString(COLUMN_SUBTITLE));
				as.setContent(articlesCursor.getString(COLUMN_BODY));
				as.setPublishedAt(articlesCursor.getString(COLUMN_PUBLISHED));
				as.setUpdated_at(articlesCursor.getString(COLUMN_UPDATE));
				as.setCommentsCount(articlesCursor.getString(COLUMN_COMMENT_COUNT));
				as.setSaved(true);
				as.setUrl(articlesCursor.getString(COLUMN_URL));
				// The cloud id is mapped back to the local key with one more query. That key then
				// drives separate image, topic and video lookups, and the author is fetched too,
				// so each article costs five further queries. A key of -1 matches no child rows.
				long idArticleDatabase = getIdArticle(as.getId(), db);
                as.setImages(getImagesByIdArticle(idArticleDatabase + "", db));
                as.setCategories(getTopicsByIdArticle(idArticleDatabase + "", db));
                as.setVideo(getVideoById(idArticleDatabase + "", db));
                // Appending "" turns a null authorId into the text "null", so getAuthorById runs
                // its query and returns an empty Author when nothing matches.
                as.setAuthor(getAuthorById(authorId + "", db));
                articleList.add(as);
			} while (articlesCursor.moveToNext());
		}
		articlesCursor.close();
		return articleList;
	}

	/* ************************************************************************** */
	/* *******************************  INSERT ARTICLE TABLES *************************************
	 ************************************************************************** */
	public void insertArticle(ArrayList<ContentView> listArticles, SQLiteDatabase db){

		db.beginTransaction();
		try {
			for (ContentView article : listArticles) {
				ContentValues contentValuesAuthor = getAuthorValues(article);
				String nameAuthor;
				// A null author name is replaced by "" only for the lookup. The stored row keeps a
				// null name, and "name = ''" never matches it, so each nameless author gets a new
				// AUTHOR row.
				if(contentValuesAuthor.getAsString("name") == null){
					nameAuthor = "";
				}
				else{
					nameAuthor = contentValuesAuthor.getAsString("name");
				}
				long idAuthorDatabase =  getAuthorId(nameAuthor, db);
				if (idAuthorDatabase == -1){
					idAuthorDatabase = db.insert("AUTHOR", null,
                            contentValuesAuthor);
				}
				else {
                    db.update("AUTHOR", contentValuesAuthor,
                            "_id = ? ",
							new String[]{idAuthorDatabase + ""});
				}

				ContentValues articleValues = getArticleValues(article, idAuthorDatabase);
				// getArticle hands back a cursor already on the matching row, or null when the
				// cloud id is not stored yet.
				Cursor c = getArticle(article,db);
				long articleId;
				if(c == null){
					articleId = db.insert("ARTICLE", null, articleValues);
				}
				else {
					articleId = c.getInt(c.getColumnIndex("_id_article"));
					// The saved flag already stored replaces the incoming one, so re-inserting an
					// article from a new download keeps a save the user made locally.
					articleValues.put("saved",
							c.getInt(c.getColumnIndex("saved")));
					// The cursor from getArticle is owned by this method and is closed here, once
					// both columns have been read.
					c.close();
                    db.update("ARTICLE", articleValues,
                            "_id_article = ? ",
							new String[]{Long.toString(articleId)});
				}

				// Children are written after the article because each row stores articleId as its
				// id_article.
				insertImages(articleId, article, db);

				insertVideo(articleId, article, db);

				insertTopic(articleId, article, db);

			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Images are matched by URL across all articles; the first match's _id is returned, or -1 when
	 * none exists.
	 */
	private long getIdImage(String urlImage, SQLiteDatabase db){
		long result;
		String []campos= {"_id"};
		Cursor c = db.query("IMAGES", campos,
				"url_images = ?",
                new String[]{urlImage}, null, null, null);
		if(c.moveToFirst()){
			int idImage = c.getInt(c.getColumnIndex("_id"));
			c.close();
			result = idImage;
		}else{
			if(!c.isClosed()){
				c.close();
			}
			result = -1;
		}
		return result;
	}

	/**
	 * Upserts each image by URL. Because the update rewrites id_article, an image URL shared by
	 * two articles ends up linked to whichever article was written last.
	 */
	private void insertImages(long articleId, ContentView article, SQLiteDatabase db){
		if (article.getImages() != null) {
			for (Images image : article.getImages()) {
				ContentValues cv = new ContentValues();
				cv.put("id_article",articleId);
				cv.put("caption",image.getCaption());
				cv.put("credit",image.getCredit());
				cv.put("url_images",image.getUrl());
				long idImageDatabase = getIdImage(image.getUrl(), db);
				if (idImageDatabase == -1){
					 db.insert("IMAGES",
                            null, cv);
				}else {
					db.update("IMAGES", cv,
                            "_id = ?",
							new String[]{idImageDatabase+""});
				}
			}
		}

	}

	/**
	 * Null rss and URL values become "" because Android rejects null selection arguments. The
	 * match is on either field, so a video with URL X and no rss finds any row with URL X, and
	 * also any row whose rss is the empty string.
	 */
	private long getIdVideo(String rss, String url_video, SQLiteDatabase db){
		String columnName[] = new String[1];
		columnName[0] = "_id";
		long result;
		if(rss == null){
			rss = "";
		}

		if(url_video == null){
			url_video = "";
		}

		Cursor c = db.query("VIDEO", columnName,
				"url_video = ? OR rss = ?",
                new String[]{url_video,rss}, null, null, null);
		if(c.moveToFirst()){
			int idVideo = c.getInt(c.getColumnIndex("_id"));
			c.close();
			result = idVideo;
		}
		else{
			if(!c.isClosed()){
				c.close();
			}

			result = -1;
		}
		return result;
	}


	/**
	 * At most one video row is written per article, and only when the article carries a video; an
	 * existing match found by getIdVideo is updated in place.
	 */
	private void insertVideo(long articleId, ContentView article, SQLiteDatabase db){
		Video video = article.getVideo();
		if (video != null) {
			ContentValues cv = new ContentValues();
            cv.put("id_article", articleId);
			cv.put("length", video.getLength());
            cv.put("rss", video.getRss());
            cv.put("url_video", video.getUrl());
			long idVideo = getIdVideo(video.getRss(), video.getUrl(), db);
			if (idVideo == -1){
				db.insert("VIDEO", null, cv);
			}
			else {
				db.update("VIDEO", cv, "_id = ? ",
                        new String[]{idVideo+""});
			}
		}

	}

	/**
	 * Each topic is upserted by its cloud id, and then linked to the article in TOPIC_ARTICLE
	 * unless that link already exists. Running the same article twice therefore adds no duplicate
	 * links. The name is trimmed, so topics must have non-null names.
	 */
	private void insertTopic(long articleId, ContentView article, SQLiteDatabase db){
		if (article.getCategories() != null) {
			for (Topic t : article.getCategories()) {
				long idTopicDatabase = getIdTopic(t.getId(), db);
				ContentValues cv = new ContentValues();
				cv.put("cloud_id", t.getId());
				cv.put("name", t.getName().trim());
				if (idTopicDatabase == -1){
					// On insert, the new row id replaces -1 so the link row below points at the
					// real topic.
					idTopicDatabase = db.insert("TOPIC", null, cv);
				}
				else{
					db.update("TOPIC", cv, "_id = ?",
                            new String[]{Long.toString(idTopicDatabase)});
				}
				if(!existTopicArticle(articleId, idTopicDatabase, db)){
					ContentValues values = new ContentValues();
					values.put("id_article", articleId);
					values.put("id_topic", idTopicDatabase);
					db.insert("TOPIC_ARTICLE", null, values);
				}
			}
		}

	}

	/**
	 * True when at least one TOPIC_ARTICLE row already joins this article and topic.
	 */
	private boolean existTopicArticle(long idArticle, long idTopic, SQLiteDatabase db){
		Cursor c = db.query("TOPIC_ARTICLE",
                new String[] {"_id"},
				"id_article = ? AND id_topic = ? ",
                new String[]{Long.toString(idArticle),Long.toString(idTopic)},
				null, null, null);
		boolean result;
		if (c.moveToFirst()){
			result = true;
			c.close();
		}else {
			c.close();
			result = false;
		}
		return result;
	}

	/**
	 * Returns the local _id for a topic's cloud id, or -1 when the topic is not stored.
	 */
	private int getIdTopic(String idTopic, SQLiteDatabase db){
		String columnName[] = new String[1];
		columnName[0] = "_id";
		Cursor c = db.query("TOPIC", columnName,
				"cloud_id = ?", new String[]{idTopic},
                null, null, null);
		int result;
		if(c.moveToFirst()){
			int idTopicDatabase = c.getInt(c.getColumnIndex("_id"));
			result = idTopicDatabase;
			c.close();
		}else{
			c.close();
			result = -1;
		}
		return result;
	}

	/**
	 * Maps a cloud id to the local _id_article, or -1 when the article is not stored.
	 */
	private long getIdArticle(String idArticle, SQLiteDatabase db){
		long result;
		String columnNames[] = new String[1];
		columnNames[0] = "_id_article";

		Cursor c = db.query("ARTICLE", columnNames,
				"cloud_id = ?", new String[]{idArticle},
                null, null, null);
		if(c.moveToFirst()){
			int idArticleDatabase = c.getInt(c.getColumnIndex("_id_article"));
			c.close();
			result =  idArticleDatabase;
		}
		else{
			if (!c.isClosed()){
				c.close();
			}

			result = -1;
		}
		return result;

	}

	/**
	 * On a match, the returned cursor is still positioned on the first row and the caller must
	 * close it; with no match the cursor is closed here and null is returned.
	 */
	private Cursor getArticle(ContentView article, SQLiteDatabase db){
		String[] columnNames = new String [2];
		columnNames[0] = "_id_article";
		columnNames[1] = "saved";
        Cursor c = db.query("ARTICLE", columnNames,
				"cloud_id = ?",
                new String[]{article.getId()}, null, null, null);
		if (!c.moveToFirst()){
			c.close();
			c = null;
		}

		return c;
	}


	private ContentValues getArticleValues(ContentView article,
			long idAuthorDatabase) {
		ContentValues articles = new ContentValues();
        // The cloud id is stored trimmed, while getArticle and getIdArticle search with the id as
        // given, so they match only ids without surrounding spaces. A null id throws here.
        articles.put("cloud_id", article.getId().trim());
		articles.put("author_id", idAuthorDatabase);
		articles.put("comment_count", article.getComments_count());
		articles.put("published_at", article.getPublishedAt());
		articles.put("update_at", article.getUpdated_at());
		// The boolean is bound by SQLite as 1 or 0, the encoding the saved = 1 queries expect.
		articles.put("saved", article.isSaved());
		articles.put("title", article.getTitle());
		articles.put("subtitle", article.getSubTitle());
		articles.put("url_article", article.getUrl());
		articles.put("body", article.getContent());
		return articles;
	}

	/**
	 * Requires a non-null author on the article; only name and avatar are written.
	 */
	private ContentValues getAuthorValues(ContentView article) {
		ContentValues authorValues = new ContentValues();
		authorValues.put("name", article.getAuthor().getName());
		authorValues.put("avatar",article.getAuthor().getAvatar());
		return authorValues;
	}

	/**
	 * Looks the author up by exact name and returns its _id, or -1 if absent. Two authors with the
	 * same name share one row, whose avatar is the last one written.
	 */
	private int getAuthorId(String autorName, SQLiteDatabase db){
		int result = -1;
		String[] columnNames = new String [1];
		columnNames[0] = "_id";

        Cursor c = db.query("AUTHOR", columnNames,
				"name = ?",
                new String[]{autorName}, null, null, null);

		if (c.moveToFirst()) {
			result = c.getInt(c.getColumnIndex("_id"));
			c.close();
		}
		else if(!c.isClosed()){
			c.close();
		}

		return result;

	}

	/**
	 * Reads the images linked by the local article key; an empty array means none.
	 */
	private Images[] getImagesByIdArticle(String idArticle, SQLiteDatabase db){
		String[] campos = {"url_images",
                "caption", "credit" };
        String[] args = {""+idArticle};
		ArrayList<Images> listImages = new ArrayList<>();
        Cursor imagesCursor = db.query("IMAGES", campos,
				"id_article=?", args, null,
                null,null);
		if (imagesCursor.moveToFirst()) {
			do {
				Images i = new Images();
				i.setUrl(imagesCursor.getString(imagesCursor
                        .getColumnIndex("url_images")));
				i.setCaption(imagesCursor.getString(imagesCursor
                        .getColumnIndex("caption")));
				i.setCredit(imagesCursor.getString(imagesCursor
                        .getColumnIndex("credit")));
				listImages.add(i);
			} while (imagesCursor.moveToNext());
		}
		imagesCursor.close();
		return listImages.toArray(new Images[listImages.size()]);
	}

	/**
	 * Reads the links in TOPIC_ARTICLE, then fetches each topic with its own query; a link to a
	 * missing topic yields a null element.
	 */
	private Topic[] getTopicsByIdArticle(String idArticle, SQLiteDatabase db){
		String[] campos = { "id_topic" };
		String[] args = {idArticle};
		ArrayList<Topic> listTopic = new ArrayList<>();
		Cursor c = db.query("TOPIC_ARTICLE", campos,
				"id_article=?", args,
                null, null,null);
		if (c.moveToFirst()) {
			do {
				Topic t = getTopicById(c.getString(c
                        .getColumnIndex("id_topic")),
                        db);
				listTopic.add(t);
			} while (c.moveToNext());
		}
		c.close();
		return listTopic.toArray(new Topic[listTopic.size()]);
	}

	/**
	 * Returns the first VIDEO row for the article, or null when there is none. The length column
	 * is read as an int and converted back to text.
	 */
	private Video getVideoById(String articleId, SQLiteDatabase db){
		String[] campos = {"_id", "length",
                "rss",
                "url_video" };
        String[] args = {""+articleId};
		Video video = null;
		Cursor c = db.query("VIDEO", campos,
				"id_article=?",args, null, null,null);
		if (c.moveToFirst()) {
			video = new Video();
			video.setLength(c.getInt(c.getColumnIndex("length"))+"");
			video.setRss(c.getString(c.getColumnIndex("rss")));
			video.setUrl(c.getString(c.getColumnIndex("url_video")));

		}
		c.close();

		return video;
	}

	/**
	 * Never returns null: a null id or an unmatched id both give an Author with unset fields.
	 */
	private Author getAuthorById(String idAuthor, SQLiteDatabase db){
		Author result = new Author();
		if(idAuthor != null){
			String[] campos = {"avatar",
                    "name" };
            String[] args = {idAuthor};
			Cursor c = db.query("AUTHOR", campos,
					"_id=?", args,null,null
					,null);
			if (c.moveToFirst()) {
				result = new Author();
				result.setAvatar(c.getString(c.getColumnIndex("avatar")));
				result.setName(c.getString(c.getColumnIndex("name")));
			}
			c.close();
		}
		return result;
	}

	/**
	 * Returns null when no TOPIC row has that _id; only id and name are filled.
	 */
	private Topic getTopicById(String topicId, SQLiteDatabase db){
		String[] campos = {"_id", "name"};
        String[] args = {topicId};
		Topic topic = null;
		Cursor topicCursor = db.query("TOPIC", campos,
				"_id=?",args, null, null,null);
		if (topicCursor.moveToFirst()) {
			topic = new Topic();
			topic.setId(topicCursor.getString(topicCursor
                    .getColumnIndex("_id")));
			topic.setName(topicCursor.getString(topicCursor
                    .getColumnIndex("name")));
		}
		topicCursor.close();


		return topic;
	}

	/**
	 * Copies notifications into NOTIFICATIONS inside one transaction, keeping each object's own
	 * _id. SQLiteDatabase.insert returns -1 instead of throwing on a constraint conflict such as a
	 * repeated _id, so such a row is skipped and the rest still commit.
	 */
	public void insertNotification(ArrayList<NotificationObject> listNotifications, SQLiteDatabase db){
		// Same format string that getAllNotifications parses.
		SimpleDateFormat databaseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		db.beginTransaction();
		try {
			for (NotificationObject n: listNotifications) {
				ContentValues values = new ContentValues();
                // The given _id is written explicitly, so stored ids match the objects' ids rather
                // than being assigned by SQLite.
                values.put("_id", n.getId());
                values.put("url_notification", n.getUrl());
                values.put("title", n.getMessage());
                values.put("create_date", databaseFormat.format(n.getReceivedDate()));
				db.insert("NOTIFICATIONS", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

}
