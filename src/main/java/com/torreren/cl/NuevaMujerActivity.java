/*
 * Shows one news section as a feed that follows a local database. onCreate sets the section
 * endpoint. On a fresh start it also colors the header and starts DownLoadMainFeedService, after
 * storing that endpoint in shared preferences. A CursorLoader over the feed-structure table
 * delivers a cursor whenever the rows change. onLoadFinished passes it to GetAsyncDataGrafico,
 * which builds a MainResponse with its articles for each row off the main thread. Back on the main
 * thread, the result builds the feed while the inherited response is still null, and raises the
 * new-data message after that.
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
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Loader callbacks are implemented here so the feed reacts each time the feed-structure rows
 * change, not only after the first download.
 */
public class NuevaMujerActivity extends BaseFeed implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int NEWS_LOADER = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in the inherited field so initRequest can pass it on to createRequest.
        endPoint = "http://api.example/api/v1/sections/cl/nueva-mujer";
        initComponents();
        // With saved state, header setup and the download request run only if progressLoading is
        // still visible after initComponents; a fresh start always runs them.
        if (savedInstanceState == null || progressLoading.getVisibility() == View.VISIBLE) {
            initFeedComponents();
        }
        countOpenedApp();
        AppEventsLogger.activateApp(this);

        // initLoader reuses an existing loader with the same id after recreation, so its last
        // cursor is delivered again instead of a new query starting.
        getSupportLoaderManager().initLoader(NEWS_LOADER, null, this);
    }

    private void initFeedComponents() {
        initRequest();
    }

    @Override
    protected void onPause() {
        AppEventsLogger.deactivateApp(this);
        super.onPause();
    }

    /**
     * Fills the inherited title views from the toolbar, then tints the swipe spinner, the action
     * bar and, on Lollipop and later, the status bar with the given color; a null or empty color
     * only gives the spinner the primary color resource.
     */
    protected void initHeader(String actualColor) {
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.header);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setLayoutParams(layoutParams);
        txtTitle = (TextView) toolbar.findViewById(R.id.textTitleAppBar);
        txtCancel = (TextView) toolbar.findViewById(R.id.txtCancel);
        layoutTitleAppBar = (RelativeLayout) toolbar.findViewById(R.id.layoutTitleAppBar);
        imgTitleAppBar = (ImageView) toolbar.findViewById(R.id.imgTitleAppBar);
        final RelativeLayout layoutImageMenu = (RelativeLayout) toolbar.findViewById(R.id.layoutImageMenu);
        // txtCancel and layoutImageMenu are only touched when the title layout exists, and are
        // expected to exist along with it.
        if (layoutTitleAppBar != null) {
            layoutTitleAppBar.setVisibility(View.GONE);
            txtCancel.setVisibility(View.GONE);
            layoutImageMenu.setVisibility(View.VISIBLE);
        }

        setSupportActionBar(toolbar);

        if (actualColor != null && actualColor.compareToIgnoreCase("") != 0) {
            // Color.parseColor throws IllegalArgumentException for text it cannot parse, so the
            // value must be a color string like the one set in initRequest.
            final int color = Color.parseColor(actualColor);
            swipeRefresh.setColorSchemeColors(color);
            if (getSupportActionBar() != null)
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
            else if (getActionBar() != null)
                getActionBar().setBackgroundDrawable(new ColorDrawable(color));

            if (Versions.hasLollipop()) {
                Window window = getWindow();
                // The status bar color set below only shows when the window draws system bar
                // backgrounds and the translucent status flag is off.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Utils.darker(color));
            }

        } else
            swipeRefresh.setColorSchemeColors(Utils.getColor(R.color.primary, this.getApplicationContext()));

        // The visible title comes from actualElement; the toolbar's own title was blanked above.
        txtTitle.setText(actualElement);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Clearing first keeps items from doubling when the menu is built again.
        menu.clear();

        getMenuInflater().inflate(R.menu.menu_grafico, menu);

        setMenu(menu);

        final RelativeLayout badgeLayout = (RelativeLayout) menu.findItem(R.id.btnSavedElements).getActionView();
        txtCounterSavedArticles = (TextView) badgeLayout.findViewById(R.id.txtCounterSavedArticles);


        // For the GCL country the counter uses the appBarColor field; elsewhere it uses the
        // appBarColor intent extra, and it keeps its default color when that extra is absent or
        // empty.
        if (((ApplicationElement) getApplication()).getCountry().compareToIgnoreCase("GCL") == 0) {
            txtCounterSavedArticles.setTextColor(Color.parseColor(appBarColor));
        } else if (getIntent().getExtras() != null) {

            final String counterColor = getIntent().getExtras().getString("appBarColor", "");
            if (counterColor.compareToIgnoreCase("") != 0)
                txtCounterSavedArticles.setTextColor(Color.parseColor(counterColor));
        }

        final DatabaseController controller = new DatabaseController(this);
        readCounterElements(controller);
        // Badge taps go to this activity's OnClickListener.
        badgeLayout.setOnClickListener(this);

        return super.menuCreate(menu);
    }


    private void initRequest() {
        // Fixed header color, set before initHeader reads it and before onCreateOptionsMenu may
        // use it for the counter.
        appBarColor = "#37A5A5";

        initHeader(appBarColor);

        createRequest(endPoint);
    }

    @Override
    protected void createRequest(String endPoint) {
        final Intent alarmManagerIntent = new Intent(this, AlarmBroadcastReciever.class);
        // This PendingIntent matches any pending broadcast to AlarmBroadcastReciever with request
        // code 0, so cancel stops that alarm before the download is started here.
        final PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, alarmManagerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        final AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pIntent);
        final SharedPreferences.Editor editor = ((ApplicationElement) getApplication()).getPreferences().edit();
        editor.putString("end_point", endPoint);
        editor.putBoolean("vertical", true);
        // apply updates the in-memory preferences at once and writes to disk later, so readers in
        // this process see end_point and vertical before the service starts.
        editor.apply();
        final Intent i = new Intent(this, DownLoadMainFeedService.class);
        startService(i);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Define a projection that specifies the columns from the table we care about.
        String[] projection = {
                "feed_struct_id",
                "type",
                "ad_network",
                "ad_unit",
                "size"
        };

        // The projection's column order fixes the indexes 0 to 4 read in
        // getResponsesFromCursorGrafico; with no selection or sort order, every feed-structure row
        // comes back in the provider's default order.
        return new CursorLoader(getApplicationContext(),
                MetroContract.FeedStruct.CONTENT_URI,
                projection,
                null,
                null,
                null);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Logged at error level, although it only marks each delivered cursor.
        Log.e("Sync", "Finished");
        // A running pull-to-refresh spinner stops as soon as fresh rows arrive.
        if (swipeRefresh != null && swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);

        // The cursor is read on a background thread because each row also queries its articles
        // through getContent.
        new GetAsyncDataGrafico().execute(data);
    }


    public class GetAsyncDataGrafico extends AsyncTask<Cursor, Void, MainResponse[]> {

        @Override
        protected MainResponse[] doInBackground(Cursor... params) {

            try {
                return getResponsesFromCursorGrafico(params[0]);
            } catch (StaleDataException | IllegalStateException ex) {
                // The loader closed this cursor when it delivered a newer one, whose own task
                // reads it.
                return new MainResponse[0];
            }

        }

        @Override
        protected void onPostExecute(MainResponse[] mainResponses) {

            // An empty result changes nothing; a non-empty one builds the feed while response is
            // null, and otherwise only raises the new-data message.
            if (response == null && mainResponses.length > 0) {
                initComponents(mainResponses);
            } else if (response != null && mainResponses.length > 0) {
                putMessageNewData(mainResponses);
            }
            super.onPostExecute(mainResponses);
        }
    }

    /**
     * Returns an empty array for an empty cursor and one element per row otherwise. Example: the
     * row (12, "banner", "mopub", "u1", 3) becomes a response with ad_network "mopub", mopub ad
     * unit "u1", size 3, type "banner" and the articles of feed 12.
     */
    private MainResponse[] getResponsesFromCursorGrafico(Cursor data) {

        // list of responses, in order to download all in a single async task
        MainResponse[] mainResponseArray = new MainResponse[0];

        // if has something
        if (data.moveToFirst()) {
            int count = 0;
            // create array size
            mainResponseArray = new MainResponse[data.getCount()];

            // column indexes follow the projection order of onCreateLoader
            do {
                final MainResponse mainResponse = new MainResponse();
                // adnetwork
                String adnetwork = data.getString(2);
                mainResponse.setAd_network(adnetwork);

                // Only facebook, mopub and google_dfp store column 3, each in its own field; any
                // other network, or a null one, leaves every ad unit unset.
                if (adnetwork != null) {
                    // adnetwork = facebook
                    if (adnetwork.equals("facebook"))
                        mainResponse.setAd_unit_android_fb(data.getString(3));
                        // adnetwork = mopub
                    else if (adnetwork.equals("mopub"))
                        mainResponse.setAd_unit_android_mopub(data.getString(3));
                        // adnetwork = google_dfp
                    else if (adnetwork.equals("google_dfp"))
                        mainResponse.setAd_unit_android_google_dfp(data.getString(3));
                }

                mainResponse.setSize(data.getInt(4));
                mainResponse.setType(data.getString(1));

                // get contents
                mainResponse.setContent(getContent(data.getInt(0)));

                // put response
                mainResponseArray[count] = mainResponse;
                // count follows the cursor position, so the array sized by getCount gets exactly
                // one element per row.
                count++;
            }
            while (data.moveToNext());

        }

        return mainResponseArray;
    }

    @Override
    protected boolean isFirstLoad() {
        // shared preferences
        final SharedPreferences shared = ((ApplicationElement) getApplication()).getPreferences();
        // The flag defaults to true and is cleared right after being read, so the first call for
        // an element returns true and every later call returns false.
        boolean firstLoad = shared.getBoolean("first_" + actualElement, true);

        // after find the state, change the state
        final SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("first_" + actualElement, false);
        editor.apply();

        return firstLoad;
    }

    /**
     * Looks up the articles of one feed row and substitutes an empty array for null, so callers
     * can read length without a null check.
     */
    private ContentView[] getContent(final int idFeed) {
        // controller
        final DatabaseController controller = new DatabaseController(this);

        // return values
        ContentView[] contentViews = controller.getArticleByIdFeed(idFeed);

        // if is null, never return null
        if (contentViews == null)
            contentViews = new ContentView[0];

        return contentViews;
    }

}
