/*
 * Shows one section feed chosen by intent extras. onCreate reads the extras and builds the header.
 * It stores the section endpoint in preferences, starts the download service, then starts a cursor
 * loader over the feed structure rows for the section slug. Each finished load stops the refresh
 * spinner, makes sure menu sections exist and passes the cursor to GetAsyncData. Back closes the
 * grid menu first if it is open.
 */
package com.torreren.cl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.torreren.cl.base.ApplicationElement;
import com.torreren.cl.base.BaseFeedActivity;
import com.torreren.cl.controller.DatabaseController;
import com.torreren.cl.data.MetroContract;
import com.torreren.cl.service.sync.AlarmBroadcastReciever;
import com.torreren.cl.service.sync.DownLoadMainFeedService;

public class FeedActivity extends BaseFeedActivity implements LoaderManager.LoaderCallbacks<Cursor>{
    private static final int NEWS_LOADER = 0;
    private String slug;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreate, the request runs again only if the progress view is still visible;
        // otherwise neither the request nor initLoader runs here.
        if (savedInstanceState == null || progressLoading.getVisibility() == View.VISIBLE) {
            initFeedComponents();
        }

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "home");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
    }

    private void initFeedComponents(){
        initRequest();
        getSupportLoaderManager().initLoader(NEWS_LOADER, null, this);
    }

    /**
     * Fills appBarColor, menuObjects, actualElement, endPoint and slug from the intent. Returns a
     * one-element array holding the app bar color when menuObjects was found, else an empty array,
     * which initRequest treats as nothing to load.
     */
    private String[] getData(){
        String[] data = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            appBarColor = extras.getString("appBarColor", "");
            // The Bundle path is taken only when a non-empty appBarColor is present, and only this
            // path applies the defaults.
            if (appBarColor.compareToIgnoreCase("") != 0) {
                menuObjects = extras.getParcelable("menuObject");
                actualElement = extras.getString("actualElement", "Home");
                endPoint = extras.getString("endpoint","");
                slug = extras.getString("slug", "");
            }
        }

        // The fallback reads the same extras without defaults, so any missing key leaves null.
        if (appBarColor == null || appBarColor.compareToIgnoreCase("") == 0) {
            appBarColor = getIntent().getStringExtra("appBarColor");
            menuObjects = getIntent().getParcelableExtra("menuObject");
            actualElement = getIntent().getStringExtra("actualElement");
            endPoint = getIntent().getStringExtra("endpoint");
            slug = getIntent().getStringExtra("slug");
        }

        // actualElement also keys the first-load flag in isFirstLoad, so it defaults to Home.
        if (actualElement == null || actualElement.compareToIgnoreCase("") == 0){
            actualElement = "Home";
        }

        if (menuObjects != null) {
            data = new String[]{appBarColor};
        } else {
            data = new String[]{};
        }
        return data;
    }

    private void initRequest(){
        String[] data = getData();

        // Without a menu object, no header is built and nothing is downloaded.
        if (data.length >= 1) {
            initHeader(data[0]);
            createRequest(endPoint);
        }
    }

    @Override
    protected void createRequest(String endPoint){
        // Cancel the scheduled sync and drop cached headers so the feed is downloaded fresh
        Intent alarmIntent = new Intent(this, AlarmBroadcastReciever.class);
        // cancel matches only a broadcast created with an equal intent and the same request code
        // 0.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);

        SharedPreferences.Editor editor = ((ApplicationElement)getApplication()).getPreferences().edit();
        editor.putString("end_point", endPoint);
        // False here, true in GraficoActivity.
        editor.putBoolean("vertical", false);
        editor.remove("ETag");
        editor.remove("Last-Modified");
        // apply changes the in-memory preferences at once and writes to disk in the background.
        editor.apply();
        Intent i = new Intent(this, DownLoadMainFeedService.class);
        startService(i);
    }

    @Override
    protected boolean isFirstLoad() {
        SharedPreferences pref = ((ApplicationElement)getApplication()).getPreferences();
        Log.e("Actual Element", actualElement);
        // Returns true only on the first call for a given actualElement, then stores false: the
        // first call for Home gives true, and every later one false.
        boolean first = pref.getBoolean("first_"+actualElement, true);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("first_" + actualElement, false);
        editor.apply();
        return first;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The column order here fixes cursor indexes 0 to 8 in the data passed to GetAsyncData.
        String[] projection = {
                "feed_struct_id",
                "type",
                "ad_network",
                "ad_unit",
                "enabled",
                "size",
                "slug_struct",
                "title_struct",
                "endPoint"
        };

        // Only structure rows for this slug under the app's country are loaded.
        Uri feedStructByName = MetroContract.FeedStruct.buildFeedByName(slug, ((ApplicationElement) getApplication()).getCountry());
        return new CursorLoader(getApplicationContext(), feedStructByName, projection, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }

        // Sections are loaded from the database when menuObjects is missing, nameless, or carries
        // no sections.
        if (menuObjects == null || menuObjects.getName() == null || menuObjects.getSections() == null) {
            // Sections come from the local database for the app's country.
            DatabaseController controller = new DatabaseController(this);
            menuObjects = controller.getLoadingSections(((ApplicationElement) getApplication()).getCountry());
        }
        // The cursor goes to GetAsyncData on every finished load, reloads included.
        new GetAsyncData().execute(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {}

    @Override
    public void onBackPressed() {
        // An open grid menu is closed instead of leaving the screen.
        if (upMenu.findViewById(R.id.gridMenu) != null){
            hideGridMenu(null);
        }else {
            try {
                super.onBackPressed();
            } catch (Exception ex) {
                // If the default back handling throws, the activity is finished directly.
                finish();
            }
        }
    }
}
