/*
 * Shows a full-screen, swipeable gallery of one article's images and opens it at the image whose
 * URL matches the "urlImage" extra. The article and URL come from the launching intent, and the
 * inner pager adapter builds one ImageDetailFragment per image. Each fragment registers itself as
 * a ShowTextViewListener. A caption toggle made on any page is stored in showText and pushed to
 * every registered page, and pages built later read the stored value. Each page selection records
 * an analytics page view. On destroy, every registered page is told to clear its image loads.
 */
package com.torreren.cl.gallery;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.torreren.cl.R;
import com.torreren.cl.interfaces.listener.ShowTextViewListener;
import com.torreren.cl.object.Images;
import com.torreren.cl.object.response.ContentView;
import com.torreren.cl.utils.Analytics;
import com.torreren.cl.utils.Versions;

import java.util.HashSet;
import java.util.Set;

public class ImageDetailActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    /**
     * Parcelable article whose image array gives the page count, the starting position and each
     * page's URL and caption; the adapter reads it again each time it builds a page.
     */
    private ContentView article;

    /**
     * Flag to show/hide title view
     */

    private boolean showText;

    /**
     * All listener to update fragment
     */

    private Set<ShowTextViewListener> listeners;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate because, on recreation, restored fragments can run their
        // onCreate inside super.onCreate, and that calls addShowHideListener on this set.
        listeners = new HashSet<>();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);
        changeStatusBar();
        // Pages start with captions visible until a tap hides them.
        showText = true;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        String urlImage;
        Bundle extras = getIntent().getExtras();
        // The extras bundle is read first, and the intent's own getters are the fallback; if the
        // article is still null, the intent getters are tried once more.
        if (extras != null) {
            article = extras.getParcelable("article");
            urlImage = extras.getString("urlImage");
        } else {
            article = getIntent().getParcelableExtra("article");
            urlImage = getIntent().getStringExtra("urlImage");
        }
        if (article == null) {
            article = getIntent().getParcelableExtra("article");
            urlImage = getIntent().getStringExtra("urlImage");
        }
        FragmentManager mManager = getSupportFragmentManager();
        // An article without images, or a missing fragment manager, closes the activity; the
        // "none" animation on both sides removes the exit transition.
        if (article == null || article.getImages() == null || mManager == null || article.getImages().length == 0) {
            finish();
            overridePendingTransition(R.anim.translate_none_animation, R.anim.translate_none_animation);
        }

        try {
            // The page count is fixed here from the array length; the adapter does not see later
            // changes to the array.
            ImagePagerAdapter mAdapter = new ImagePagerAdapter(mManager, article.getImages().length);
            ViewPager mPager = (ViewPager) findViewById(R.id.pager);
            mPager.setAdapter(mAdapter);
            mPager.setPageMargin((int) getResources().getDimension(R.dimen.horizontal_page_margin));
            // Keeps two pages on each side alive, so up to five fragments, and so five listeners,
            // can exist at once.
            mPager.setOffscreenPageLimit(2);

            // Set initial item
            int position = getImagePosition(urlImage);
            // -1 means no image URL matched, so there is no page to open on.
            if (position == -1) {
                finish();
                overridePendingTransition(R.anim.translate_none_animation, R.anim.translate_none_animation);
            } else {
                mPager.setCurrentItem(position);
                // The listener is added after setCurrentItem, so the initial positioning does not
                // record a page view; only later swipes do.
                mPager.addOnPageChangeListener(this);
            }
        } catch (Exception ex) {
            // Any failure while building the pager is logged and closes the activity without a
            // transition.
            Log.e("Exception", ex.toString());
            finish();
            overridePendingTransition(R.anim.translate_none_animation, R.anim.translate_none_animation);
        }
    }

    /**
     * Lollipop and later only: drawing system bar backgrounds must be on and translucent status
     * off for setStatusBarColor to take effect, which gives a black bar.
     */
    private void changeStatusBar() {
        if (Versions.hasLollipop()) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.BLACK);
        }
    }

    /**
     * Get image position into articles array
     * @param urlImage Image url to compare
     * @return Position of this object into the array, -1 if don't exist
     */

    private int getImagePosition(String urlImage) {
        // Linear scan that stops at the first match, compares case-insensitively and skips null
        // entries. Example: URLs ["a", "B", "b"] with urlImage "b" return 1. If nothing matches,
        // -1 is returned.
        int position = -1;
        for (int x = 0; x < article.getImages().length; x++) {
            if (article.getImages()[x] != null && article.getImages()[x].getUrl().compareToIgnoreCase(urlImage) == 0) {
                position = x;
                break;
            }
        }
        return position;
    }

    /**
     * The main adapter that backs the ViewPager.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Number of pages, taken from the image array when the adapter was created.
         */
        private final int mSize;

        public ImagePagerAdapter(FragmentManager fm, int size) {
            super(fm);
            mSize = size;
        }

        @Override
        public int getCount() {
            return mSize;
        }

        @Override
        public Fragment getItem(int position) {
            // An empty caption stays empty on the page, and the fragment ignores taps when its
            // caption text is empty.
            String caption = "";

            if (article.getImages() != null && article.getImages().length > position && article.getImages()[position] != null && article.getImages()[position].getCaption() != null) {
                caption = article.getImages()[position].getCaption();
            }
            Images[] images = article.getImages();
            if (images != null && position < images.length && images[position] != null)
                return ImageDetailFragment.newInstance(article.getImages()[position].getUrl(), article.getId(), caption, showText);
            // A null image slot gets a fragment with no arguments, whose fields then stay null.
            return new ImageDetailFragment();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // One page view for each page the user moves to.
        Analytics analytics = new Analytics(this);
        // A new Analytics object is created for each selection and sends one page view.
        analytics.pageView();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, which destroys the fragments; their onDestroy removes them
        // from this set, so the set is not changed while this loop walks it.
        for (ShowTextViewListener listener : listeners) {
            listener.destroyGlide();
        }
        super.onDestroy();
    }

    /**
     * Set value for show or not the title view and set values on listeners
     * @param showText New value for show hide view
     */

    public void setShowText(boolean showText) {
        // Storing the value lets pages built later by getItem pick it up; live pages are updated
        // through the loop.
        this.showText = showText;
        for (ShowTextViewListener listener : listeners) {
            listener.showHideTextView(showText);
        }
    }

    /**
     * Add listener to update views
     * @param listener New listener to add it
     */

    public void addShowHideListener(ShowTextViewListener listener) {
        // The set is a HashSet, so registering the same fragment twice keeps one entry.
        listeners.add(listener);
    }

    /**
     * Remove a listener whose page is destroyed
     * @param listener Listener to remove
     */

    public void removeShowHideListener(ShowTextViewListener listener) {
        // Called from a fragment's onDestroy, so a destroyed page stops receiving caption updates.
        listeners.remove(listener);
    }
}
