package com.torreren.cl.service.sync;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import com.torreren.cl.base.ApplicationElement;
import com.torreren.cl.controller.DatabaseController;
import com.torreren.cl.data.MetroContract;
import com.torreren.cl.interfaces.retrofit.ArticleRequest;
import com.torreren.cl.object.response.LoadingSections;
import com.torreren.cl.object.response.MainResponse;
import com.torreren.cl.object.response.RegionsResponse;

import java.io.IOException;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Downloads the menu and then a feed into the local store, and arms the sync alarm. The feed
 * screens start it with no extras: it reads the preferences end_point (none: the home section of
 * the app's country), vertical, ETag and Last-Modified. The menu comes first, because the store
 * files a feed under the section whose endpoint equals the end point.
 */
public class DownLoadMainFeedService extends IntentService {

    private static final long SYNC_INTERVAL = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

    public DownLoadMainFeedService() {
        super("DownLoadMainFeedService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ApplicationElement application = (ApplicationElement) getApplication();
        SharedPreferences preferences = application.getPreferences();
        DatabaseController controller = new DatabaseController(this);
        ArticleRequest request = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(ArticleRequest.CDN_URL).build().create(ArticleRequest.class);
        boolean stored = false;
        try {
            RegionsResponse[] menu = request.getMenu().execute().body();
            if (menu != null) {
                controller.insertMenuElements(menu);
            }
            String endPoint = preferences.getString("end_point", null);
            if (endPoint == null) {
                for (LoadingSections section : controller.getLoadingSections(application.getCountry()).getSections()) {
                    if ("home".equals(section.getSlug())) {
                        endPoint = section.getEndpoint();
                    }
                }
            }
            if (endPoint != null) {
                Response<MainResponse[]> feed = request.getFeed(endPoint, preferences.getString("ETag", null),
                        preferences.getString("Last-Modified", null)).execute();
                // A 304 has no body: the store and the validators stay as they are.
                if (feed.body() != null) {
                    if (preferences.getBoolean("vertical", false)) {
                        controller.insertArticleVertical(feed.body(), endPoint);
                    } else {
                        controller.insertArticle(feed.body(), endPoint);
                    }
                    stored = true;
                    preferences.edit()
                            .putString("ETag", feed.headers().get("ETag"))
                            .putString("Last-Modified", feed.headers().get("Last-Modified"))
                            .apply();
                }
            }
        } catch (IOException e) {
            Log.e("Sync", "Download failed", e);
        }
        if (!stored) {
            // Nothing new was stored: the screens' loaders read the feed they have again, which
            // ends a pull to refresh.
            getContentResolver().notifyChange(MetroContract.FeedStruct.CONTENT_URI, null);
        }
        // The same PendingIntent that the feed screens cancel before they start this service.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(this, AlarmBroadcastReciever.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + SYNC_INTERVAL, pendingIntent);
    }
}
