/*
 * Shows the home feed from the local database and starts its refresh in the background. On
 * creation it cancels any pending alarm broadcast, starts the main-feed download service and
 * starts a cursor loader for the "home" section of the current country. When the loader delivers a
 * cursor, the refresh spinner is stopped, the menu sections are read from the database if they are
 * missing, and the cursor is passed to an asynchronous task of the base feed class. Pausing,
 * pressing back and destroying each call the inherited stopJob.
 */
package com.torreren.cl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.torreren.cl.base.ApplicationElement;
import com.torreren.cl.base.BaseFeed;
import com.torreren.cl.base.BaseFeedActivity;
import com.torreren.cl.controller.DatabaseController;
import com.torreren.cl.data.MetroContract;
import com.torreren.cl.object.response.MainResponse;
import com.torreren.cl.service.sync.AlarmBroadcastReciever;
import com.torreren.cl.service.sync.DownLoadMainFeedService;

/**
 * Activity principal, donde se muestra el menú y el feed.
 */
public class MainActivity extends BaseFeedActivity
        implements LoaderManager.LoaderCallbacks<Cursor> {


    // Loader id
    public final int NEWS_LOADER = 1;

    public static final String ID_FEED = "id_feed";
    public static final String COUNTRY = "country";
    /**
     * Key under which onCreate stores the section slug in the loader arguments and loadNews reads
     * it back.
     */
    public static final String SECTION = "section";

    // Banners
    private static final String HOME = "home";
    private static final String HOME_BANNER = "Home";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The same constant is passed as both the screen name and the screen class override.
        firebaseAnalytics.setCurrentScreen(this, HOME_BANNER, HOME_BANNER);
        millis = System.currentTimeMillis();
        // The argument is ignored by this class's createRequest, so null is safe here.
        createRequest(null);
        AppEventsLogger.activateApp(this);
        Bundle arg = new Bundle();
        actualElement = "Home";
        arg.putString(SECTION, HOME);
        // Loader results arrive in onLoadFinished; the "home" slug placed in arg selects which
        // feed structure is queried.
        getSupportLoaderManager().initLoader(NEWS_LOADER, arg, this);
        SharedPreferences.Editor editor = ((ApplicationElement)getApplication()).getPreferences().edit();
        editor.remove("ETag");
        editor.remove("Last-Modified");
        editor.apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The app opening is counted only on the first resume after the inherited flag is set;
        // clearing it keeps later resumes from counting again.
        if (fromOnCreate) {
            countOpenedApp();
            fromOnCreate = false;
        }
    }

    @Override
    protected void onDestroy() {
        stopJob();
        super.onDestroy();
    }

    @Override
    protected void createRequest(String endPoint) {
        // A PendingIntent matches for cancel only when its intent and request code (0 here) match
        // the one used to schedule the alarm, so both must stay in step with the scheduling code.
        Intent alarmIntent = new Intent(this, AlarmBroadcastReciever.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(this.ALARM_SERVICE);
        SharedPreferences.Editor editor = ((ApplicationElement)getApplication()).getPreferences().edit();
        // Clearing end_point and forcing vertical to false is committed before the service starts,
        // so the service can see these values.
        editor.remove("end_point");
        editor.putBoolean("vertical", false);
        editor.apply();
        alarmManager.cancel(pendingIntent);
        Intent i = new Intent(this, DownLoadMainFeedService.class);
        this.startService(i);
    }

    @Override
    public void onBackPressed() {
        // When the grid menu is open, back only closes it and the activity stays.
        if(upMenu.findViewById(R.id.gridMenu) != null) {
            hideGridMenu(null);
        } else {
            try {
                stopJob();
                super.onBackPressed();
            } catch (Exception e) {
                // Any exception from stopping the job or from the default back handling falls back
                // to closing the activity directly.
                finish();
            }
        }
    }

    @Override
    protected boolean isFirstLoad() {
        SharedPreferences sharedPreferences = ((ApplicationElement)getApplication()).getPreferences();
        // Read-then-clear: the first call on a fresh preference store returns true and writes
        // false, and every later call returns false.
        boolean isFirst = sharedPreferences.getBoolean("first_home", true);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("first_home", false);
        editor.apply();
        return isFirst;
    }

    @Override
    protected void onPause() {
        AppEventsLogger.deactivateApp(this);
        stopJob();
        super.onPause();
    }

    // Loader methods
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return loadNews(args);
    }

    private Loader<Cursor> loadNews(Bundle args) {
        // The id column is qualified with a table name, so the provider's query for this URI must
        // expose a SECTIONS table or column resolution fails.
        final String [] defaultColumns = {
                "feed_struct_id",
                "type",
                "ad_network",
                "ad_unit",
                "enabled",
                "size",
                "slug_struct",
                "title_struct",
                "endPoint",
                "SECTIONS._id",
        };

        // args must be non-null and carry SECTION; onCreate always supplies both.
        String feedSectionSlug = args.getString(SECTION);

        Uri feedSectionContentUri = MetroContract.FeedStruct.buildFeedByName(feedSectionSlug, ((ApplicationElement)getApplication()).getCountry());

        // No selection or sort order is given, so all filtering comes from the section slug and
        // country encoded in the URI.
        return new CursorLoader(getApplicationContext(), feedSectionContentUri, defaultColumns, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        loadFinishedNews(data);
    }

    private void loadFinishedNews(Cursor data) {
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }

        // The menu is reloaded when it is missing or has no name or no sections, so a partly
        // filled menu is replaced as well.
        if (menuObjects == null || menuObjects.getName() == null || menuObjects.getSections() == null) {
            DatabaseController utilsDB = new DatabaseController(this);
            menuObjects = utilsDB.getLoadingSections(((ApplicationElement)getApplication()).getCountry());
        }


        new BaseFeed.GetAsyncData().execute(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    protected int getNumberNewsArticle(MainResponse [] temporalResponse, MainResponse [] response) {
        int cont = 0;
        if (temporalResponse != null && response != null && response.length >= 2 && response[1] != null && response[1].getContent() != null && response[1].getContent().length >= 1) {
            String actualBlockTitle = "";
            for (MainResponse temporalResponseFor : temporalResponse) {
                if (temporalResponseFor != null
                        && temporalResponseFor.getType() != null
                        && !temporalResponseFor.getType().equals("native_ad")
                        && !temporalResponseFor.getType().equals("banner_ad")
                        && temporalResponseFor.getContent() != null
                        && temporalResponseFor.getContent().length > 0
                        && temporalResponseFor.getTitle() != null){
                    // Only a change of title starts a new lookup, so consecutive blocks sharing a
                    // title are counted once.
                    if (!actualBlockTitle.equals(temporalResponseFor.getTitle())) {

                        actualBlockTitle = temporalResponseFor.getTitle();
                        String firstArticleTitle = temporalResponseFor.getContent()[0].getTitle();
                        boolean findElement = false;
                        for (MainResponse responseTemporal : response) {
                            if (responseTemporal != null
                                    && responseTemporal.getType() != null
                                    && !responseTemporal.getType().equals("native_ad")
                                    && !responseTemporal.getType().equals("banner_ad")
                                    && responseTemporal.getContent() != null
                                    && responseTemporal.getContent().length > 0
                                    && responseTemporal.getTitle() != null) {
                                if (responseTemporal.getTitle().equals(actualBlockTitle)) {
                                    for (int j = 0; j < responseTemporal.getContent().length; j++) {
                                        if (responseTemporal.getContent()[j].getTitle().equals(firstArticleTitle)) {
                                            findElement = true;
                                            break;
                                        }
                                        cont++;
                                    }
                                    // Stops at the first matching block that contains the article,
                                    // so later blocks with the same title add nothing.
                                    if (findElement) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return cont;
    }
}
