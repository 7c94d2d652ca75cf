/*
 * Runs a feed screen with a fixed endpoint and app bar color. onCreate sets both and builds the
 * header. It starts the download service unless a restored screen had finished loading, and starts
 * a cursor loader over every feed structure row. A background task turns each load result into
 * MainResponse objects, one per row with its ad settings and articles. The first non-empty result
 * builds the feed, and later ones are offered as new data. The options menu shows a saved-articles
 * counter whose color depends on the country.
 */
package com.torreren.cl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.StaleDataException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.torreren.cl.base.ApplicationElement;
import com.torreren.cl.base.BaseFeed;
import com.torreren.cl.controller.DatabaseController;
import com.torreren.cl.data.MetroContract;
import com.torreren.cl.object.response.ContentView;
import com.torreren.cl.object.response.MainResponse;
import com.torreren.cl.service.sync.AlarmBroadcastReciever;
import com.torreren.cl.service.sync.DownLoadMainFeedService;
import com.torreren.cl.utils.Utils;
import com.torreren.cl.utils.Versions;

public class GraficoActivity extends BaseFeed implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final int NEWS_LOADER = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed values. initComponents runs before initHeader, which colors the refresh indicator
        // only when swipeRefresh is already set.
        endPoint = "http://feeds.example/api/v1/sections/cl/deportes/";
        appBarColor = "#BA1D1E";
        initComponents();
        initHeader(appBarColor);
        // After a recreate, the download restarts only while the progress view is still visible.
        if (savedInstanceState == null || progressLoading.getVisibility() == View.VISIBLE) {
            initFeedComponents();
        }
        // Paired with deactivateApp in onPause for app event tracking.
        AppEventsLogger.activateApp(this);
        // Unlike FeedActivity, the loader starts on every create; initLoader reuses an existing
        // loader with this id after a recreate.
        getSupportLoaderManager().initLoader(NEWS_LOADER, null, this);
    }

    private void initFeedComponents(){
        initRequest();
        isLoaded = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // fromOnCreate limits countOpenedApp to the first resume after creation, not every return
        // to the screen.
        if (fromOnCreate) {
            countOpenedApp();
            fromOnCreate = false;
        }
    }

    @Override
    protected void onPause() {
        AppEventsLogger.deactivateApp(this);
        super.onPause();
    }

    protected void initHeader(String appBarColor) {
        // Replaces the inherited header setup with a full-width toolbar that has no title text.
        RelativeLayout.LayoutParams toolbarParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.header);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setLayoutParams(toolbarParams);

        txtTitle = (TextView) toolbar.findViewById(R.id.textTitleAppBar);
        txtCancel = (TextView) toolbar.findViewById(R.id.txtCancel);
        layoutTitleAppBar = (RelativeLayout) toolbar.findViewById(R.id.layoutTitleAppBar);
        imgTitleAppBar = (ImageView) toolbar.findViewById(R.id.imgTitleAppBar);
        RelativeLayout layoutImageMenu = (RelativeLayout) toolbar.findViewById(R.id.layoutImageMenu);

        // When the title block exists, it and the cancel text are hidden and the image menu is
        // shown.
        if (layoutTitleAppBar != null) {
            layoutTitleAppBar.setVisibility(View.GONE);
            txtCancel.setVisibility(View.GONE);
            layoutImageMenu.setVisibility(View.VISIBLE);
        }

        setSupportActionBar(toolbar);
        if (appBarColor != null && appBarColor.compareToIgnoreCase("") != 0 && swipeRefresh != null) {
            // parseColor throws on a malformed string; only non-empty values reach it.
            int color = Color.parseColor(appBarColor);
            swipeRefresh.setColorSchemeColors(color);
            if (getSupportActionBar() != null){
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
            }
            else if (getActionBar() != null){
                getActionBar().setBackgroundDrawable(new ColorDrawable(color));
            }

            // From Lollipop on, the status bar gets a darker shade of the same color.
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect,
            // and clearing the translucent flag stops the color from being overlaid.
            if (Versions.hasLollipop()){
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Utils.darker(color));
            }
        }else if (swipeRefresh != null) {
            // Without an app bar color, the refresh indicator uses the primary color.
            swipeRefresh.setColorSchemeColors(Utils.getColor(R.color.primary, getApplicationContext()));
        }

        txtTitle.setText(actualElement);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cleared first so that a repeated call does not add the items twice.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_grafico, menu);
        setMenu(menu);
        final MenuItem item = menu.findItem(R.id.btnSavedElements);
        RelativeLayout actionView = (RelativeLayout) item.getActionView();
        txtCounterSavedArticles = (TextView) actionView.findViewById(R.id.txtCounterSavedArticles);
        // For the GCL country the counter takes this screen's fixed color. Otherwise it uses a
        // non-empty appBarColor extra, and with none the layout's color stays.
        if (((ApplicationElement)getApplication()).getCountry().compareToIgnoreCase("GCL") == 0){
            txtCounterSavedArticles.setTextColor(Color.parseColor(appBarColor));
        } else {
            if (getIntent().getExtras() != null){
                String color = getIntent().getExtras().getString("appBarColor", "");
                if (color.compareToIgnoreCase("") != 0){
                    txtCounterSavedArticles.setTextColor(Color.parseColor(color));
                }
            }
        }
        DatabaseController databaseController = new DatabaseController(this);
        // Fills the saved-articles counter from the database before the click listener is
        // attached.
        readCounterElements(databaseController);
        actionView.setOnClickListener(this);
        return super.menuCreate(menu);
    }

    private void initRequest(){
        createRequest(endPoint);
    }

    @Override
    protected void createRequest(String endPoint){
        Intent alarmIntent = new Intent(this, AlarmBroadcastReciever.class);
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);

        SharedPreferences.Editor editor = ((ApplicationElement)getApplication()).getPreferences().edit();
        editor.putString("end_point", endPoint);
        // Unlike FeedActivity, vertical is true and the stored ETag and Last-Modified values are
        // kept.
        editor.putBoolean("vertical", true);
        editor.apply();
        Intent i = new Intent(this, DownLoadMainFeedService.class);
        startService(i);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = {
                "feed_struct_id",
                "type",
                "ad_network",
                "ad_unit",
                "enabled",
                "size"
        };

        // There is no selection, so every feed structure row is loaded. Indexes used later: 0 id,
        // 1 type, 2 ad network, 3 ad unit, 4 enabled, 5 size.
        return new CursorLoader(getApplicationContext(), MetroContract.FeedStruct.CONTENT_URI, projection, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Log.e("Sync", "Finished");
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        new GetAsyncDataGrafico().execute(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {}

    /**
     * Builds one MainResponse per cursor row, in row order; for example, three rows give an array
     * of three. A null, closed or empty cursor gives an empty array.
     */
    private MainResponse[] getResponsesFromCursorGrafico(Cursor cursor){
        MainResponse[] data = {};
        try {
            if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()){
                data = new MainResponse[cursor.getCount()];
                int index = 0;

                do {
                    MainResponse mainResponse = new MainResponse();
                    // The ad unit in column 3 goes to the field for the named network; a null or
                    // unknown network leaves every unit field unset.
                    String networkAd = cursor.getString(2);
                    mainResponse.setAd_network(networkAd);
                    if (networkAd != null) {
                        if (networkAd.equals("facebook")) {
                            mainResponse.setAd_unit_android_fb(cursor.getString(3));
                        } else if (networkAd.equals("mopub")) {
                            mainResponse.setAd_unit_android_mopub(cursor.getString(3));
                        } else if (networkAd.equals("google_dfp")) {
                            mainResponse.setAd_unit_android_google_dfp(cursor.getString(3));
                        }
                    }

                    mainResponse.setSize(cursor.getInt(5));
                    mainResponse.setType(cursor.getString(1));
                    // enabled is stored as text: only "true", in any letter case, gives true.
                    mainResponse.setEnabled(Boolean.parseBoolean(cursor.getString(4)));
                    // Queries the database once per row; doInBackground runs this off the main
                    // thread.
                    mainResponse.setContent(getContent(cursor.getInt(0)));

                    data[index++] = mainResponse;
                } while (!cursor.isClosed() && cursor.moveToNext());
            }
        } catch (StaleDataException ex){}

        return data;
    }

    public class GetAsyncDataGrafico extends AsyncTask<Cursor, Void, MainResponse[]> {
        /**
         * Runs off the main thread; onPostExecute then runs on the main thread.
         */
        @Override
        protected MainResponse[] doInBackground(Cursor... params) {
            return getResponsesFromCursorGrafico(params[0]);
        }

        @Override
        protected void onPostExecute(MainResponse[] mainResponses) {
            // response holds the feed already shown. With none, the first non-empty result builds
            // the feed; with one, new rows are announced instead of replacing it. Empty results
            // are ignored.
            if (response == null && mainResponses.length > 0){
                initComponents(mainResponses);
            }else if (response != null && mainResponses.length > 0){
                putMessageNewData(mainResponses);
            }
            super.onPostExecute(mainResponses);
        }
    }

    /**
     * The same per-element first-load flag as FeedActivity, without the log call.
     */
    @Override
    protected boolean isFirstLoad() {
        SharedPreferences pref = ((ApplicationElement)getApplication()).getPreferences();
        boolean first = pref.getBoolean("first_"+actualElement, true);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("first_" + actualElement, false);
        editor.apply();
        return first;
    }

    private ContentView[] getContent(int feedStructureId){
        ContentView[] contentViewsArray;
        DatabaseController databaseController = new DatabaseController(this);
        contentViewsArray = databaseController.getArticleByIdFeed(feedStructureId);
        // A null result becomes an empty array, so every MainResponse gets non-null content.
        if (contentViewsArray == null){
            contentViewsArray = new ContentView[0];
        }
        return contentViewsArray;
    }
}
