/*
 * Starts the app through AppLauncher against the NewsApi rule and checks its feed screens. The
 * checks cover which activity each stored edition opens, which blocks each feed's adapter holds,
 * toolbar colours, pull-to-refresh announcements, the grid menu and the section feeds it opens,
 * grid row widths, pager pages rebuilt after being let go, and back on an open grid menu. start
 * writes the country preference before launching, and feed names the adapter's items by class.
 * pull, opened, swipe and waitForText reproduce the user's and the system's steps, and most checks
 * read the screen through AppLauncher.texts.
 */
package com.torreren.cl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.torreren.cl.adapter.RecyclerFeedAdapter;
import com.torreren.cl.adapter.ScreenSlidePagerAdapter;
import com.torreren.cl.adapter.ScreenSlidePagerAdapterAds;
import com.torreren.cl.base.ApplicationElement;
import com.torreren.cl.controller.DatabaseController;
import com.torreren.cl.object.response.LoadingSections;
import com.torreren.cl.object.response.RegionsResponse;
import com.torreren.cl.utils.Utils;
import com.torreren.cl.views.CustomAdsViewPager;
import com.torreren.cl.views.GridNews;
import com.torreren.cl.views.SecondSlider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import launcher.AppLauncher;

import static com.torreren.cl.ArticleActivityTest.article;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start and its feed screens, from the launcher, against the news API replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class FeedScreensTest {

    /**
     * The pull tests and the grid width test edit this rule's served files; the edits to the home
     * feed come before start, so the app reads them on its first load.
     */
    @Rule
    public NewsApi newsApi = new NewsApi();

    private static Activity start(String edition) throws Exception {
        // A null edition leaves the preference unset, so the app opens its default edition.
        if (edition != null) {
            ((ApplicationElement) RuntimeEnvironment.getApplication()).getPreferences().edit()
                    .putString("country", edition).apply();
        }
        // apply updates the in-memory preferences at once, so the country is already set when
        // startApp runs.
        return AppLauncher.startApp();
    }

    /** The feed's views, by class. */
    private static List<String> feed(Activity activity) {
        RecyclerFeedAdapter adapter = (RecyclerFeedAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerFeed)).getAdapter();
        List<String> views = new ArrayList<>();
        // Walks every adapter item rather than the attached children, so blocks below the screen
        // are listed too.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            views.add(adapter.getItemAt(i).getClass().getSimpleName());
        }
        return views;
    }

    @Test
    public void theLauncherOpensTheEditionsFeed() throws Exception {
        // Each country value written by start selects a different activity class.
        assertTrue(start(null) instanceof MainActivity);
        assertTrue(start("GCL") instanceof GraficoActivity);
        assertTrue(start("nm") instanceof NuevaMujerActivity);
    }

    @Test
    public void theHomeFeedShowsTheHomeSectionsBlocks() throws Exception {
        Activity main = start(null);

        // The home feed's blocks in adapter order; a block added, dropped or reordered changes the
        // string.
        assertEquals("[RelativeLayout, SecondSlider, GridNews, AdsViews, LinearLayout, MostViewsView]", feed(main).toString());
        List<String> texts = AppLauncher.texts(main.getWindow().getDecorView());
        // "Home" and "HOME" both appear, and so does the literal text "0".
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Home", "HOME",
                "Gobierno presenta plan de obras para 2018", "0")));
    }

    private static int headerColour(Activity activity) {
        // Requires the header background to be a ColorDrawable; any other drawable makes the cast
        // throw.
        return ((ColorDrawable) activity.findViewById(R.id.header).getBackground()).getColor();
    }

    /** The edition's toolbar is one bar tall and its feed's first article shows under it. */
    private static void showsItsFeedUnderItsBar(Activity edition, String firstTitle) {
        TypedValue bar = new TypedValue();
        // Resolves the theme's action bar height, and complexToDimensionPixelSize turns it into
        // pixels for this screen's density.
        edition.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.actionBarSize, bar, true);
        int barHeight = TypedValue.complexToDimensionPixelSize(bar.data, edition.getResources().getDisplayMetrics());
        // The header may be shorter than one bar but never taller.
        assertTrue(edition.findViewById(R.id.header).getHeight() <= barHeight);
        assertTrue(AppLauncher.texts(edition.getWindow().getDecorView()).contains(firstTitle));
    }

    @Test
    public void graficoShowsItsEditionsFeedInItsColour() throws Exception {
        Activity grafico = start("GCL");
        assertEquals("[RelativeLayout, SecondSlider, PromotedAds, LinearLayout]", feed(grafico).toString());
        // parseColor returns an opaque ARGB int, so the header colour must match exactly, alpha
        // included.
        assertEquals(Color.parseColor("#BA1D1E"), headerColour(grafico));
        showsItsFeedUnderItsBar(grafico, "La Roja confirma su nómina");
    }

    @Test
    public void nuevaMujerShowsItsEditionsFeedInItsColour() throws Exception {
        Activity nuevaMujer = start("nm");
        assertEquals("[RelativeLayout, PromotedAds, AdsViews, GridNews]", feed(nuevaMujer).toString());
        assertEquals(Color.parseColor("#37A5A5"), headerColour(nuevaMujer));
        showsItsFeedUnderItsBar(nuevaMujer, "Cinco rutinas para empezar el día");
    }

    @Test
    public void pullToRefreshAnnouncesNewArticlesAndShowsThem() throws Exception {
        Activity main = start(null);
        final SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) main.findViewById(R.id.swipeRefresh);
        // The first pull runs with the served feed unchanged.
        pull(swipeRefresh);
        // The feed did not change (304): the refresh ends with nothing to announce.
        AppLauncher.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled until the layout stops refreshing, which marks the end of the first
                // refresh.
                return !swipeRefresh.isRefreshing();
            }
        });

        // Puts article 100236 before the three already served, so exactly one article is new.
        newsApi.edit("sections/cl/home.json", "[100231, 100232, 100233]", "[100236, 100231, 100232, 100233]");
        pull(swipeRefresh);
        // The count in the announcement is 1 because one id was added.
        waitForText(main, "1 noticias nuevas");
        // The action button of the support design library's snackbar; clicking it must bring the
        // new article into the feed.
        main.findViewById(android.support.design.R.id.snackbar_action).performClick();
        waitForText(main, "Cinco rutinas para empezar el día");
    }

    @Test
    public void nuevaMujerAnnouncesTheSyncedFeedThoughAnOlderReadWasOvertaken() throws Exception {
        Activity nuevaMujer = start("nm");
        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) nuevaMujer.findViewById(R.id.swipeRefresh);
        // The feed's reads wait until the sync has stored it twice; the first read's cursor is
        // closed by then.
        List<Runnable> reads = new ArrayList<>();
        // From here on, a paused AsyncTask is queued in reads instead of running, so the feed's
        // reads pile up while the syncs go on.
        ShadowPausedAsyncTask.overrideExecutor(reads::add);
        for (String article : new String[]{"100233", "100234"}) {
            // Each pass puts one more id at the front of the articles array, pulls, and waits for
            // that refresh to end.
            newsApi.edit("sections/cl/nueva-mujer.json", "\"articles\": [", "\"articles\": [" + article + ", ");
            pull(swipeRefresh);
            AppLauncher.waitFor(() -> !swipeRefresh.isRefreshing());
        }
        // At least two reads must be queued before any of them runs.
        AppLauncher.waitFor(() -> reads.size() > 1);
        for (Runnable read : reads) {
            // The reads run in the order they were queued, so the oldest runs last against storage
            // that the second sync has already changed.
            read.run();
        }
        // Two articles were added over the two syncs, so the announcement must count 2, not 1.
        waitForText(nuevaMujer, "2 noticias nuevas");
    }

    /** What the pull gesture does at its end. */
    private static void pull(SwipeRefreshLayout swipeRefresh) throws Exception {
        // Reads the listener the screen set into SwipeRefreshLayout's private field.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // setRefreshing(true) shows the spinner but does not call the listener, so onRefresh is
        // then called directly, as the end of a real pull does.
        swipeRefresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipeRefresh)).onRefresh();
    }

    /** Opens the section feed that the screen starts, as Android would. */
    private static Activity opened(Activity from) throws Exception {
        // Launches the intent that from started last, then passes the new activity through
        // AppLauncher.follow, as the country test also does.
        return AppLauncher.follow(AppLauncher.launch(shadowOf(from).getNextStartedActivity()));
    }

    @Test
    public void theGridMenuOpensASectionsFeedInItsColour() throws Exception {
        Activity main = start(null);
        // A click on the toolbar's title opens the grid menu.
        main.findViewById(R.id.layoutTitleAppBar).performClick();
        GridView grid = (GridView) main.findViewById(R.id.gridMenu);
        // populateItems makes the GridView create its child views, so getChildAt(0) exists without
        // a layout pass.
        shadowOf(grid).populateItems();
        TextView home = (TextView) grid.getChildAt(0);
        assertEquals("HOME", home.getText().toString());
        assertEquals(Color.parseColor("#007F3E"), home.getCurrentTextColor());

        // Index 1 is the grid's second section; the click must close the menu and start that
        // section's feed.
        shadowOf(grid).performItemClick(1);
        assertNull(main.findViewById(R.id.gridMenu));
        Activity deportes = opened(main);
        assertTrue(deportes instanceof FeedActivity);
        assertEquals("Deportes", ((TextView) deportes.findViewById(R.id.textTitleAppBar)).getText().toString());
        assertEquals(Color.parseColor("#BA1D1E"), headerColour(deportes));
        // The Deportes section feed shows the same blocks as the GCL edition's feed.
        assertEquals("[RelativeLayout, SecondSlider, PromotedAds, LinearLayout]", feed(deportes).toString());
    }

    /**
     * The first section in the grid menu of the Deportes feed, opened with the edition's menu
     * holding the given sections.
     */
    private static String deportesMenu(LoadingSections[] sections) throws Exception {
        // Reads the "cl" sections from the database, so the app must have started and stored them
        // first.
        RegionsResponse menu = new DatabaseController(RuntimeEnvironment.getApplication()).getLoadingSections("cl");
        // Index 1 of the stored sections gives the Deportes extras for the intent.
        LoadingSections deportes = menu.getSections()[1];
        // The given array, which may be null, replaces the sections in the menu object the intent
        // carries.
        menu.setSections(sections);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedActivity.class)
                .putExtra("appBarColor", deportes.getColor()).putExtra("menuObject", menu)
                .putExtra("actualElement", deportes.getName()).putExtra("endpoint", deportes.getEndpoint())
                .putExtra("slug", deportes.getSlug());
        Activity feed = AppLauncher.follow(AppLauncher.launch(intent));
        feed.findViewById(R.id.layoutTitleAppBar).performClick();
        // After the title click, returns the name of the grid's first item, the first section the
        // feed's menu offers.
        return ((LoadingSections) ((GridView) feed.findViewById(R.id.gridMenu)).getAdapter().getItem(0)).getName();
    }

    @Test
    public void aSectionsFeedKeepsTheSectionsItIsGivenAndLoadsThemWhenItHasNone() throws Exception {
        start(null);
        // start(null) comes first so the database holds the sections that deportesMenu reads.
        LoadingSections[] all = new DatabaseController(RuntimeEnvironment.getApplication()).getLoadingSections("cl").getSections();
        // Given sections 2 and 1, the feed keeps that order, so the first item is section 2's
        // name.
        assertEquals("Nueva Mujer", deportesMenu(new LoadingSections[]{all[2], all[1]}));
        // With null sections the feed loads the edition's own list, whose first entry is Home.
        assertEquals("Home", deportesMenu(null));
    }

    @Test
    public void aSectionsTitleInTheFeedOpensItsFeed() throws Exception {
        Activity main = start(null);
        ((SecondSlider) ((RecyclerView) main.findViewById(R.id.recyclerFeed)).getChildAt(1))
                .findViewById(R.id.txtTitle0).performClick();
        // The click above lands on the first title of the slider, the RecyclerView's child at
        // index 1 while the feed sits at its top, and opened launches the Home feed it starts.
        Activity home = opened(main);
        assertEquals("Home", ((TextView) home.findViewById(R.id.textTitleAppBar)).getText().toString());
        assertEquals("[RelativeLayout, SecondSlider, GridNews, AdsViews, LinearLayout, MostViewsView]", feed(home).toString());
    }

    @Test
    public void aGridOfSeveralRowsTakesTheScreensWidth() throws Exception {
        newsApi.edit("sections/cl/home.json", "[100235, 100234]", "[100235, 100234, 100236]");
        Activity main = start(null);
        // Adapter index 2 is the GridNews block in the home feed's order; the edit above gives it
        // a second row.
        GridNews grid = (GridNews) ((RecyclerFeedAdapter) ((RecyclerView) main.findViewById(R.id.recyclerFeed)).getAdapter()).getItemAt(2);
        // The grid's second child holds the second row as its first child.
        ViewGroup secondRow = (ViewGroup) ((ViewGroup) grid.getChildAt(1)).getChildAt(0);
        grid.reloadGrid(700);
        // At 700 the row gets a fixed width of 600 dp, in pixels for this screen.
        assertEquals(Utils.transformDpToPx(main, 600), secondRow.getLayoutParams().width);
        grid.reloadGrid(411);
        // At 411, the configured screen width in dp, the row fills its parent.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, secondRow.getLayoutParams().width);
    }

    /** Swipes the pager to a page, as far as the pages out of its reach are let go. */
    private static void swipe(ViewPager pager, int page) {
        // With smoothScroll false the page changes at once; idling the main looper then runs the
        // layout in which the pager adds and drops pages.
        pager.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void carouselAndAdPagesLetGoShowAgainWhenSwipedBackTo() throws Exception {
        // A bare Activity hosts both pagers, so nothing else from the app's screens takes part.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager carousel = new ViewPager(activity);
        activity.setContentView(carousel);
        carousel.setAdapter(new ScreenSlidePagerAdapter(new ArrayList<>(Arrays.asList(article("100231"),
                article("100232"), article("100233"))), activity, "", null, 0, true, false));
        swipe(carousel, 0);
        // Swiping from page 0 to page 2 lets page 0 go.
        swipe(carousel, 2);
        swipe(carousel, 0);
        // Back on page 0, the page must be rebuilt, and its title shows again.
        assertTrue(AppLauncher.texts(carousel).contains("Gobierno presenta plan de obras para 2018"));

        // Four ads, opened at the third.
        CustomAdsViewPager ads = new CustomAdsViewPager(activity);
        activity.setContentView(ads);
        // Four ad pages, all under the same unit name.
        ads.setAdapter(new ScreenSlidePagerAdapterAds(activity, 4, "dfp", null, "dfp-unit"));
        swipe(ads, 2);
        swipe(ads, 0);
        // After the round trip from page 2, exactly two ad pages hold views; page 0 is among them
        // and shows its text again.
        assertEquals(2, Collections.frequency(AppLauncher.texts(ads), "Ad dfp-unit"));
        swipe(ads, 3);
        // At page 3, the last of four, the count is still two.
        assertEquals(2, Collections.frequency(AppLauncher.texts(ads), "Ad dfp-unit"));
    }

    @Test
    public void backClosesTheGridMenuAndKeepsTheScreen() throws Exception {
        Activity main = start(null);
        // Opens the grid menu, then presses back with the menu open.
        main.findViewById(R.id.layoutTitleAppBar).performClick();
        main.onBackPressed();
        assertNull(main.findViewById(R.id.gridMenu));
        assertFalse(main.isFinishing());
        // The cancel text shown for the menu is hidden again once back closes it.
        assertEquals(View.GONE, main.findViewById(R.id.txtCancel).getVisibility());
    }

    private static void waitForText(final Activity activity, final String text) {
        // Polls until the text appears anywhere in the window's view tree.
        AppLauncher.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppLauncher.texts(activity.getWindow().getDecorView()).contains(text);
            }
        });
    }
}
