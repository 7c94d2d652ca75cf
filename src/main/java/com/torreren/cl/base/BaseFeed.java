/*
 * Abstract base of the feed screens: a subclass fetches the feed through createRequest and says
 * through isFirstLoad whether to show the save hint. GetAsyncData turns the loader's rows into
 * blocks off the main thread; its first non-empty result builds the list of block views through
 * initComponents(MainResponse[]), and later results only offer a Snackbar that counts new
 * articles. The articles list is shared state: its indexes are the cards' position tags, which
 * onClick turns back into an article and the one after it. Banner ads follow the activity's
 * lifecycle, and saved state is read again on each resume and after each save or unsave.
 */
package com.torreren.cl.base;

import android.content.Intent;
import android.database.Cursor;
import android.database.StaleDataException;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torreren.ads.BannerAdsProvider;
import com.torreren.ads.listener.BannerAds;
import com.torreren.cl.ArticleActivity;
import com.torreren.cl.FeedActivity;
import com.torreren.cl.NotificationsActivity;
import com.torreren.cl.R;
import com.torreren.cl.SavedArticleActivity;
import com.torreren.cl.SelectCountryActivity;
import com.torreren.cl.ShareApp;
import com.torreren.cl.TextSizeActivity;
import com.torreren.cl.adapter.RecyclerFeedAdapter;
import com.torreren.cl.constants.MenuType;
import com.torreren.cl.controller.DatabaseController;
import com.torreren.cl.object.response.ContentView;
import com.torreren.cl.object.response.LoadingSections;
import com.torreren.cl.object.response.MainResponse;
import com.torreren.cl.object.response.RegionsResponse;
import com.torreren.cl.service.DeleteService;
import com.torreren.cl.service.DownloadService;
import com.torreren.cl.utils.Utils;
import com.torreren.cl.views.AdsViews;
import com.torreren.cl.views.GridNews;
import com.torreren.cl.views.MostViewsView;
import com.torreren.cl.views.PromotedAds;
import com.torreren.cl.views.SavedBoarding;
import com.torreren.cl.views.SecondSlider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Base of the feed screens: the feed's views built from its blocks, pull to refresh, the
 * new-articles message and the clicks of the feed's cards.
 */
public abstract class BaseFeed extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for TextSizeActivity, which onActivityResult checks before it applies the
     * chosen size.
     */
    private static final int TEXT_SIZE = 1;

    /**
     * Reported as the source of opened and saved articles and passed to ArticleActivity.
     */
    protected String actualElement;
    /**
     * A colour string for Color.parseColor; null stands for the primary colour from resources.
     */
    protected String appBarColor;
    /**
     * Requested again on each pull to refresh.
     */
    protected String endPoint;
    protected SwipeRefreshLayout swipeRefresh;
    protected View progressLoading;
    protected ViewGroup upMenu;
    /**
     * Set when the screen is created; nothing in this class clears it.
     */
    protected boolean fromOnCreate;
    protected boolean isLoaded;
    protected long millis;
    /**
     * The feed shown; null until the first one is.
     */
    protected MainResponse[] response;
    /**
     * Sections used to title carousels and to find the section a tapped title names; while null,
     * both steps are skipped.
     */
    protected RegionsResponse menuObjects;
    protected TextView txtTitle;
    protected TextView txtCancel;
    protected RelativeLayout layoutTitleAppBar;
    protected ImageView imgTitleAppBar;
    /**
     * Saved articles' badge; reviewSaved updates it only once a subclass has set it.
     */
    protected TextView txtCounterSavedArticles;
    /**
     * While null, onClick skips the saved-articles action view check.
     */
    protected Menu menu;
    /**
     * The feed's articles in the order of their position tags.
     */
    protected ArrayList<ContentView> articles = new ArrayList<>();
    /**
     * Banners of the feed shown; each is resumed, paused and destroyed with the activity, and all
     * are destroyed when another feed replaces them.
     */
    private ArrayList<BannerAds> bannerAds = new ArrayList<>();
    private RecyclerView recyclerFeed;
    /**
     * Exists only when the feed was built on a first load; the hint's close icon hides it.
     */
    private View boarding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromOnCreate = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (BannerAds banner : bannerAds) {
            banner.resume();
        }
        // Saves can change on other screens, so the badge, flags and icons are read again on every
        // return.
        reviewSaved();
    }

    @Override
    protected void onPause() {
        for (BannerAds banner : bannerAds) {
            banner.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        for (BannerAds banner : bannerAds) {
            banner.destroy();
        }
        super.onDestroy();
    }

    /**
     * Called again with the same endpoint on each pull to refresh.
     */
    protected abstract void createRequest(String endPoint);

    /**
     * True puts the save hint at the top of the feed.
     */
    protected abstract boolean isFirstLoad();

    /**
     * Sets up the feed screen; pulling the feed down downloads it again.
     */
    protected void initComponents() {
        setContentView(R.layout.activity_feed);
        progressLoading = findViewById(R.id.progressLoading);
        upMenu = (ViewGroup) findViewById(R.id.upMenu);
        recyclerFeed = (RecyclerView) findViewById(R.id.recyclerFeed);
        // A vertical list in which each block of the feed is one item view.
        recyclerFeed.setLayoutManager(new LinearLayoutManager(this));
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                createRequest(endPoint);
            }
        });
    }

    /**
     * Shows the feed: one view per block, and the save hint on the screen's first load. The
     * articles of carousels, grids and rankings take the position tags in feed order.
     */
    protected void initComponents(MainResponse[] data) {
        // Later data is compared with this array by putMessageNewData.
        response = data;
        // A new list so indexes start again at 0 and match the position tags given below.
        articles = new ArrayList<>();
        // The old feed's banners are destroyed before their views are dropped, so none keeps
        // running.
        for (BannerAds banner : bannerAds) {
            banner.destroy();
        }
        bannerAds.clear();
        ArrayList<View> views = new ArrayList<>();
        if (isFirstLoad()) {
            boarding = new SavedBoarding(this, this).getBoarding();
            views.add(boarding);
        }
        // id is the block's index in data, so skipped blocks still use up an id.
        for (int id = 0; id < data.length; id++) {
            MainResponse block = data[id];
            // A block without content counts as one with no articles.
            ContentView[] content = block.getContent() == null ? new ContentView[0] : block.getContent();
            // Index of the block's first article in articles: after a carousel of 5, the next grid
            // gets 5 and its articles become articles[5] onwards.
            int position = articles.size();
            View view;
            // String.valueOf turns a null type into text, where switching on a null String would
            // throw NullPointerException.
            switch (String.valueOf(block.getType())) {
                case MenuType.FEATURE:
                    // The last argument is true only when the carousel is the first view, with no
                    // hint and no block before it.
                    SecondSlider slider = new SecondSlider(this, new ArrayList<>(Arrays.asList(content)),
                            id, appBarColor, this, position, views.isEmpty());
                    if (block.getSlug() != null && menuObjects != null) {
                        slider.putTitle(block.getSlug(), block.getTitle(), menuObjects.getSections());
                    }
                    view = slider;
                    break;
                case MenuType.GRID:
                    view = new GridNews(this, this, content, position, appBarColor);
                    break;
                case MenuType.RANKING:
                    view = new MostViewsView(this, content, position, this);
                    break;
                case MenuType.NATIVE_AD:
                    view = new AdsViews(this, block.getSize(), id, appBarColor, block.getAd_network(),
                            block.getAd_unit_android_fb(), block.getAd_unit_android_google_dfp());
                    // Ad blocks add no articles, so the positions of later cards do not shift.
                    content = new ContentView[0];
                    break;
                case MenuType.BANNER_AD:
                case MenuType.BANNER320X50:
                case MenuType.BANNER320:
                    LinearLayout banner = new LinearLayout(this);
                    // The banner may load before the feed lays its slot out.
                    banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Kept in bannerAds so the banner follows the activity's lifecycle and is
                    // destroyed on the next rebuild.
                    bannerAds.add(new BannerAdsProvider(this, banner, block.getAd_unit_android_mopub(),
                            block.getAd_unit_android_google_dfp(), 1, "YOUR_FACEBOOK_PLACEMENT_ID")
                            .loadAds(block.getAd_network()));
                    view = banner;
                    break;
                case MenuType.ARTICLE:
                    view = new PromotedAds(this, content, this);
                    // Promoted articles are shown but kept out of articles, so they take no
                    // position tags and later cards keep theirs.
                    content = new ContentView[0];
                    break;
                default:
                    // A type with no case gets no view and adds no articles.
                    continue;
            }
            // Added in block order, which is the order the position tags count in.
            articles.addAll(Arrays.asList(content));
            views.add(view);
        }
        int color = appBarColor == null ? Utils.getColor(R.color.primary, this) : Color.parseColor(appBarColor);
        // The adapter holds the views built here; onActivityResult and reviewSaved reach them with
        // getItemAt.
        recyclerFeed.setAdapter(new RecyclerFeedAdapter(views, color, false));
        progressLoading.setVisibility(View.GONE);
    }

    /**
     * New data on a shown feed: a message tells how many new articles there are, and taking it
     * shows them.
     */
    protected void putMessageNewData(final MainResponse[] data) {
        // Compares the feed shown with data.
        int news = getNumberNewsArticle(response, data);
        // With nothing new, no message appears and data is not kept.
        if (news > 0) {
            Snackbar.make(swipeRefresh, getString(R.string.new_articles, news), Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.show_new_articles, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taking the action replaces the whole feed with data, banners and
                            // positions included.
                            initComponents(data);
                        }
                    }).show();
        }
    }

    /**
     * The articles of response that temporalResponse, the feed shown, does not hold.
     */
    protected int getNumberNewsArticle(MainResponse[] temporalResponse, MainResponse[] response) {
        // Ids of the articles already shown.
        HashSet<String> shown = new HashSet<>();
        for (MainResponse block : temporalResponse) {
            for (ContentView article : block.getContent() == null ? new ContentView[0] : block.getContent()) {
                shown.add(article.getId());
            }
        }
        int news = 0;
        for (MainResponse block : response) {
            for (ContentView article : block.getContent() == null ? new ContentView[0] : block.getContent()) {
                // add is false for an id already in the set, so a shown article, or one repeated
                // in the new data, counts once at most: shown {a, b} and new {b, c, c} give 1.
                if (shown.add(article.getId())) {
                    news++;
                }
            }
        }
        return news;
    }

    /**
     * One app open, counted once per screen creation.
     */
    protected void countOpenedApp() {
        getAnalytics().openApp();
    }

    protected void setMenu(Menu menu) {
        this.menu = menu;
    }

    protected boolean menuCreate(Menu menu) {
        // Gives subclasses the Activity's own menu creation from inside their override.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The saved articles' badge in the toolbar.
     */
    protected void readCounterElements(DatabaseController controller) {
        txtCounterSavedArticles.setText(String.valueOf(controller.getNumberSavedElement()));
    }

    /**
     * The feed menu's entries. The text size's preview shows the feed's first three articles, so
     * it opens once they are shown.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.btnTextSize:
                // The preview needs indexes 0 to 2; with fewer articles the item does nothing but
                // is still consumed.
                if (articles.size() > 2) {
                    Intent textSize = new Intent(this, TextSizeActivity.class);
                    textSize.putExtra("contentBanner", articles.get(0));
                    textSize.putExtra("contentGrid1", articles.get(1));
                    textSize.putExtra("contentGrid2", articles.get(2));
                    startActivityForResult(textSize, TEXT_SIZE);
                }
                return true;
            case R.id.btnSelectCountry:
                startActivity(new Intent(this, SelectCountryActivity.class));
                return true;
            case R.id.btnInviteFriends:
                startActivity(new Intent(this, ShareApp.class));
                return true;
            case R.id.btnNotifications:
                startActivity(new Intent(this, NotificationsActivity.class).putExtra("appBarColor", barColor()));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The text size chosen: the feed's views take it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null while no feed has been shown.
        RecyclerFeedAdapter adapter = (RecyclerFeedAdapter) recyclerFeed.getAdapter();
        if (requestCode == TEXT_SIZE && resultCode == RESULT_OK && adapter != null) {
            // A result without the extra reads as 0.
            float size = data.getFloatExtra(TextSizeActivity.FINAL_SIZE, 0);
            // Only carousels, grids, rankings and native ads take the size; the hint, banners and
            // promoted cards keep theirs.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                View view = adapter.getItemAt(i);
                if (view instanceof SecondSlider) {
                    ((SecondSlider) view).reloadTextView(size);
                } else if (view instanceof GridNews) {
                    ((GridNews) view).setTextSize(size);
                } else if (view instanceof MostViewsView) {
                    ((MostViewsView) view).reloadTextSize(size);
                } else if (view instanceof AdsViews) {
                    ((AdsViews) view).reloadTextView(size);
                }
            }
        }
    }

    /**
     * The feed's clicks. A card's views carry their tag, or their parent does.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag() != null ? v.getTag() : ((View) v.getParent()).getTag();
        // Ids are tested before tags, so these views act by their id whatever tag they carry.
        if (v.getId() == R.id.imgCloseSaveBoarding) {
            boarding.setVisibility(View.GONE);
        } else if (v.getId() == R.id.imgPromotedAds) {
            TextView title = (TextView) ((View) v.getParent()).findViewById(R.id.txtTitlePromotedNews);
            getAnalytics().sponsoredArticles(title.getText().toString());
        } else if (menu != null && v == menu.findItem(R.id.btnSavedElements).getActionView()) {
            startActivity(new Intent(this, SavedArticleActivity.class).putExtra("appBarColor", barColor()));
            overridePendingTransition(R.anim.translate_rigth_to_left_animation, R.anim.zoom_out_animation);
        } else if (tag instanceof String && ((String) tag).startsWith("save-")) {
            // The text after the "save-" prefix is the article's id.
            savedElements(((String) tag).substring("save-".length()), false);
        } else if (tag instanceof Integer) {
            // A card: its article, with the one after it in the feed as the next article.
            int position = (Integer) tag;
            ContentView article = articles.get(position);
            Intent intent = new Intent(this, ArticleActivity.class);
            intent.putExtra("article", article);
            // The last article has no next one, so with 10 articles position 9 passes null.
            intent.putExtra("nextArticle", position + 1 < articles.size() ? articles.get(position + 1) : null);
            intent.putExtra("source", actualElement);
            intent.putExtra("color", barColor());
            intent.putExtra("haveImage", false);
            intent.putExtra("isFromFeed", true);
            startActivity(intent);
            // The topic is the article's first category name, or "" when it has none.
            openArticle(actualElement, article.getCategories() != null && article.getCategories().length > 0
                    ? article.getCategories()[0].getName() : "");
            overridePendingTransition(R.anim.translate_rigth_to_left_animation, R.anim.zoom_out_animation);
        } else if (tag instanceof String && ((String) tag).startsWith("http")) {
            // A share icon: the article's title and URL, as the article's share action sends them.
            String title = "";
            // The last article with this URL sets the title; with no match the text is just a
            // newline and the URL.
            for (ContentView article : articles) {
                if (tag.equals(article.getUrl())) {
                    title = article.getTitle();
                }
            }
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, title + "\n" + tag);
            sendIntent.setType("text/plain");
            getAnalytics().shareArticle("native", "");
            startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
        } else if (tag instanceof String && menuObjects != null) {
            // A section's title carries its slug.
            for (LoadingSections section : menuObjects.getSections()) {
                // Slugs are compared ignoring case, and every section that matches is opened.
                if (section.getSlug().equalsIgnoreCase((String) tag)) {
                    openSection(section);
                }
            }
        }
    }

    /**
     * A card's save icon saves or unsaves its article as the article's own save action does: the
     * copy kept or dropped, and a Snackbar to undo it.
     */
    private void savedElements(final String id, boolean fromSnackBar) {
        DatabaseController controller = new DatabaseController(this);
        // The state to set: true when the article is not saved yet, so each call toggles it.
        final boolean isSaved = !controller.isSavedArticle(id);
        // If the database cannot store the change, only the toast shows: no service, analytics or
        // undo.
        if (!controller.saveArticle(id, isSaved)) {
            Toast.makeText(this, getString(R.string.problemSavedElement), Toast.LENGTH_SHORT).show();
            return;
        }
        // DownloadService reads the article, DeleteService its id.
        Intent intent = new Intent(this, isSaved ? DownloadService.class : DeleteService.class);
        intent.putExtra("articleId", id);
        // Attaches the feed's copy of the article when it is there; if several share the id, the
        // last one wins.
        for (ContentView article : articles) {
            if (id.equals(article.getId())) {
                intent.putExtra("article", article);
            }
        }
        startService(intent);
        getAnalytics().saveArticle(actualElement, isSaved);
        // Brings the badge, flags and icons in line with the change.
        reviewSaved();
        // Undo toggles once more through this method with fromSnackBar true, so no second undo is
        // offered.
        if (!fromSnackBar) {
            Snackbar.make(swipeRefresh, isSaved ? R.string.article_saved : R.string.article_deleted, Snackbar.LENGTH_LONG)
                    .setAction(R.string.undo, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            savedElements(id, true);
                        }
                    }).show();
        }
    }

    /**
     * The screen's colour, or the primary colour when it has none, for the screens it opens.
     */
    private String barColor() {
        // Drops the alpha and writes the RGB as six hex digits, so 0xFF3F51B5 gives "#3F51B5".
        return appBarColor == null ? String.format("#%06X", 0xFFFFFF & Utils.getColor(R.color.primary, this)) : appBarColor;
    }

    /**
     * The saved state, changed here or on another screen: the badge, the feed's articles (which the
     * cards hand to their article) and the cards' save icons in the feed's colour when saved.
     */
    private void reviewSaved() {
        DatabaseController controller = new DatabaseController(this);
        for (ContentView article : articles) {
            article.setSaved(controller.isSavedArticle(article.getId()));
        }
        if (txtCounterSavedArticles != null) {
            readCounterElements(controller);
        }
        // Both the list and its adapter can still be null when this runs on a resume before the
        // feed is built.
        RecyclerFeedAdapter adapter = recyclerFeed == null ? null : (RecyclerFeedAdapter) recyclerFeed.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            View view = adapter.getItemAt(i);
            // Carousels check their own icons; grids are walked here for their save icons; other
            // views stay as they are.
            if (view instanceof SecondSlider) {
                ((SecondSlider) view).checkSavedElement();
            } else if (view instanceof GridNews) {
                reviewSaved(view, controller);
            }
        }
    }

    /**
     * Walks the view tree depth first for save icons tagged "save-" plus an article id, and sets
     * each to the saved or unsaved image.
     */
    private void reviewSaved(View view, DatabaseController controller) {
        if (view.getTag() instanceof String && ((String) view.getTag()).startsWith("save-")) {
            boolean saved = controller.isSavedArticle(((String) view.getTag()).substring("save-".length()));
            ((ImageView) view).setImageResource(saved ? R.drawable.save_selected : R.drawable.save);
            ((ImageView) view).clearColorFilter();
            // The filter was cleared first, so an icon that is no longer saved loses an old tint;
            // a saved one is tinted only when the screen has its own colour.
            if (saved && appBarColor != null) {
                ((ImageView) view).setColorFilter(Color.parseColor(appBarColor));
            }
        } else if (view instanceof ViewGroup) {
            // A tagged save icon is not searched further; every other group has each of its
            // children checked.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                reviewSaved(((ViewGroup) view).getChildAt(i), controller);
            }
        }
    }

    /**
     * The section's feed, in its colour.
     */
    protected void openSection(LoadingSections section) {
        Intent intent = new Intent(this, FeedActivity.class);
        intent.putExtra("appBarColor", section.getColor());
        // The sections go with it, so the new feed can title its carousels and open sections too.
        intent.putExtra("menuObject", menuObjects);
        intent.putExtra("actualElement", section.getName());
        intent.putExtra("endpoint", section.getEndpoint());
        intent.putExtra("slug", section.getSlug());
        startActivity(intent);
    }

    /**
     * The rows of the feed's loader (feed_struct_id, type, ad_network, ad_unit, enabled, size,
     * slug_struct, title_struct) as blocks with their articles.
     */
    public class GetAsyncData extends AsyncTask<Cursor, Void, MainResponse[]> {
        @Override
        protected MainResponse[] doInBackground(Cursor... params) {
            // Only the first cursor given is read.
            Cursor cursor = params[0];
            ArrayList<MainResponse> blocks = new ArrayList<>();
            DatabaseController controller = new DatabaseController(BaseFeed.this);
            try {
                // Reading stops at the last row or once the cursor is closed; a StaleDataException
                // ends it too, and the rows read so far are still returned.
                while (cursor != null && !cursor.isClosed() && cursor.moveToNext()) {
                    MainResponse block = new MainResponse();
                    // Column 3 goes to the unit of the network named in column 2; any other
                    // network leaves all three unit fields unset.
                    String network = cursor.getString(2);
                    block.setAd_network(network);
                    if ("facebook".equals(network)) {
                        block.setAd_unit_android_fb(cursor.getString(3));
                    } else if ("mopub".equals(network)) {
                        block.setAd_unit_android_mopub(cursor.getString(3));
                    } else if ("google_dfp".equals(network)) {
                        block.setAd_unit_android_google_dfp(cursor.getString(3));
                    }
                    block.setType(cursor.getString(1));
                    // Only "true", in any case, gives true; null or any other text gives false.
                    block.setEnabled(Boolean.parseBoolean(cursor.getString(4)));
                    block.setSize(cursor.getInt(5));
                    block.setSlug(cursor.getString(6));
                    block.setTitle(cursor.getString(7));
                    // One database query per row, for the articles of the feed id in column 0.
                    block.setContent(controller.getArticleByIdFeed(cursor.getInt(0)));
                    blocks.add(block);
                }
            } catch (StaleDataException ignore) {
            }
            return blocks.toArray(new MainResponse[blocks.size()]);
        }

        @Override
        protected void onPostExecute(MainResponse[] mainResponses) {
            // The first non-empty result builds the screen; later ones announce new data.
            if (response == null && mainResponses.length > 0) {
                initComponents(mainResponses);
            } else if (response != null && mainResponses.length > 0) {
                putMessageNewData(mainResponses);
            }
        }
    }
}
