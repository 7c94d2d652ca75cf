/*
 * Lists the user's saved articles from the database, with a swipe delete menu and an undo action.
 * Each onResume reloads the list, adapter and toolbar and pads the list on wide screens. A delete
 * slides the row out, unsaves the article and calls animateRemoval, which records the other rows'
 * tops, removes the item and animates the shift on the next pre-draw; a Snackbar then offers undo.
 * Undo saves the article again, reads it back, and animateAdding inserts it at the stored
 * position. idNews and position carry the deletion to onClick, so only the latest one can be
 * undone.
 */
package com.torreren.cl;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cl.sellaza.swipelistview.SwipeMenu;
import cl.sellaza.swipelistview.SwipeMenuCreator;
import cl.sellaza.swipelistview.SwipeMenuItem;
import cl.sellaza.swipelistview.SwipeMenuListView;

import com.torreren.cl.adapter.SavedArticleAdapter;
import com.torreren.cl.base.BaseActivity;
import com.torreren.cl.controller.DatabaseController;
import com.torreren.cl.object.response.ContentView;
import com.torreren.cl.utils.Utils;
import com.torreren.cl.utils.Versions;

import java.util.ArrayList;
import java.util.HashMap;

public class SavedArticleActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, SwipeMenuListView.OnMenuItemClickListener, SwipeMenuListView.OnSwipeListener {

    private SwipeMenuListView lstSavedArticle;
    private RelativeLayout mainViewSavedArticle;
    private Toolbar toolbar;
    private RelativeLayout rltEmpty;
    private String appBarColor;
    private ArrayList<ContentView> listArticle;
    private SavedArticleAdapter adapter;
    /**
     * Id of the most recently deleted article; undo saves it again and reloads it by this id.
     */
    private String idNews;
    /**
     * Adapter position of the most recently deleted article, where undo reinserts it.
     */
    private int position;
    /**
     * Top of each visible child before a removal, keyed by adapter item id; filled by
     * animateRemoval and cleared at the end of each pre-draw pass.
     */
    private HashMap<Long, Integer> mItemIdTopMap = new HashMap<>();
    /**
     * Milliseconds used by every slide and shift animation here, and also as the start delay of
     * the undo slide-in.
     */
    private static final int MOVE_DURATION = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_saved_article);

        // The color comes from the appBarColor extra with "" as default; if that is empty, the
        // second lookup can leave it null, which setToolbar treats the same as empty.
        if (getIntent().getExtras() != null)
            appBarColor = getIntent().getExtras().getString("appBarColor", "");
        else
            appBarColor = "";

        if (appBarColor.compareToIgnoreCase("") == 0)
            appBarColor = getIntent().getStringExtra("appBarColor");

    }

    @Override
    public void onResume() {
        // Rebuilding on every resume reloads the saved list, so the screen shows database changes
        // made while this activity was paused.
        initComponents();
        if (toolbar != null)
            setToolbar();
        reloadViews();
        super.onResume();
    }

    /**
     * Example: with maxSize 600 dp, where 600 dp is 1200 px, on a 1600 px wide screen, padding is
     * 1600/2 - 1200/2 = 200 px on each side, so the list stays 1200 px wide and centered; screens
     * no wider than maxSize get no padding.
     */
    private void reloadViews() {
        final Utils util = new Utils(this);

        final float widthInDp = util.getWidthScreenOnDP();

        final int maxSize = getResources().getInteger(R.integer.maxSize);
        if (widthInDp > maxSize) {

            float sizeMaxInPx = util.transformDpToPx(maxSize);
            int padding = (int) (util.getWidthScreen() / 2 - sizeMaxInPx / 2);

            lstSavedArticle.setPadding(padding, 0, padding, 0);
        } else
            lstSavedArticle.setPadding(0, 0, 0, 0);

    }

    /**
     * Creates a new DatabaseController, adapter and set of listeners on each call, replacing the
     * list and adapter from the previous resume.
     */
    private void initComponents() {
        final SwipeMenuCreator creator = getMenuItems();

        toolbar = (Toolbar) findViewById(R.id.actionBar2);
        setToolbar();

        final DatabaseController controller = new DatabaseController(getApplicationContext());

        lstSavedArticle = (SwipeMenuListView) findViewById(R.id.lstSavedArticle);
        rltEmpty = (RelativeLayout) findViewById(R.id.rltEmpty);
        mainViewSavedArticle = (RelativeLayout) findViewById(R.id.mainViewSavedArticle);

        // The result must not be null, because its size is read right away.
        listArticle = controller.listSavedArticles();

        // Hidden when there is at least one article, shown again when the last one is gone.
        rltEmpty.setVisibility(listArticle.size() > 0 ? View.GONE : View.VISIBLE);

        adapter = new SavedArticleAdapter(this, listArticle);
        lstSavedArticle.setAdapter(adapter);
        // Every row gets the single delete item built by getMenuItems.
        lstSavedArticle.setMenuCreator(creator);

        lstSavedArticle.setOnMenuItemClickListener(this);
        lstSavedArticle.setOnItemClickListener(this);
    }

    /**
     * Each swipe menu built by this creator has exactly one item: a delete button 90 dp wide with
     * a solid background and white title text of size 18.
     */
    private SwipeMenuCreator getMenuItems() {
        // create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                // set item width
                deleteItem.setWidth(dp2px());
                // set item title
                deleteItem.setTitle(getString(R.string.deleteSavedArticle));
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        return creator;
    }

    /**
     * Converts 90 dp to pixels with the screen density; at density 2.0 this gives 180 px,
     * truncated to an int.
     */
    private int dp2px() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                90, getResources().getDisplayMetrics());
    }

    /**
     * With a non-empty color, the toolbar is tinted and, on Lollipop and later, the status bar
     * gets a darker shade; without one, only the white title color is set.
     */
    private void setToolbar() {

        toolbar.setTitleTextColor(Color.WHITE);

        if (appBarColor != null && appBarColor.compareToIgnoreCase("") != 0) {
            int color = Utils.getColor(appBarColor, this);

            toolbar.setBackgroundColor(color);

            if (Versions.hasLollipop()) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Utils.darker(color));
            }

        }

        try {
            // Any exception here is only logged at debug level; the block below then sets up
            // whichever action bar exists, preferring the support one.
            setSupportActionBar(toolbar);
        } catch (Exception e) {
            Log.d("suppor action bar", "no");
        }
        if (getSupportActionBar() != null) {


            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.arrow_back);
            actionBar.setTitle(getString(R.string.saved_articles));
        } else if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setTitle(getString(R.string.saved_articles));
        }
    }

    /**
     * Home goes back through onBackPressed so the exit transition runs; every item, home included,
     * returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called right after finishing, so the system plays these animations instead of the
        // default transition.
        overridePendingTransition(R.anim.translate_none_animation, R.anim.translate_out_animation);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // listArticle and the adapter are read at the same position; the first supplies the id for
        // the next-article lookup, the second the article sent in the intent.
        ContentView contentView = listArticle.get(position);

        DatabaseController controller = new DatabaseController(getApplicationContext());
        ContentView nextArticle = controller.getNextArticle(contentView.getId());

        Intent i = new Intent(this, ArticleActivity.class);

        ContentView clickedArticle = (ContentView) lstSavedArticle.getAdapter().getItem(position);

        // ArticleActivity receives the id as a String, a false image flag, the clicked and next
        // articles, and this screen's bar color.
        i.putExtra("source", "Saved");
        i.putExtra("idArticle", "" + contentView.getId());
        i.putExtra("haveImage", false);
        i.putExtra("article", clickedArticle);
        i.putExtra("nextArticle", nextArticle);
        i.putExtra("color", appBarColor);

        startActivity(i);
        overridePendingTransition(R.anim.translate_rigth_to_left_animation, R.anim.zoom_out_animation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Applies the width padding again so the list stays centered after rotation.
        reloadViews();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Deletes in two stages: the row first slides one parent width to the left over MOVE_DURATION,
     * and only when that ends is it removed from the adapter with animation, unsaved in the
     * database and offered for undo.
     */
    @Override
    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {

        // Stored for undo; a second delete before undo overwrites both values.
        this.position = position;

        ContentView contentView = adapter.getItem(position);
        idNews = contentView.getId();


        // Moves from 0 to -1 parent widths on X while Y stays unchanged.
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        anim.setDuration(MOVE_DURATION);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Counts visible child views; when the row being removed is the only one shown,
                // the empty layout appears before the removal.
                if (lstSavedArticle.getChildCount() == 1)
                    rltEmpty.setVisibility(View.VISIBLE);

                // animateRemoval expects an index among the visible children, so the adapter
                // position is offset by the first visible position; position 7 with first visible
                // 5 gives child 2.
                int viewPosition = position - lstSavedArticle
                        .getFirstVisiblePosition();
                animateRemoval(lstSavedArticle, viewPosition);
                DatabaseController controller = new DatabaseController(getApplicationContext());
                // Saving with false clears the saved state; undo makes the same call with true.
                controller.saveArticle("" + idNews, false);

                // The Snackbar action listener is this activity, so undo arrives in onClick with
                // the action button as the view.
                Snackbar.make(findViewById(R.id.mainViewSavedArticle), getString(R.string.deleteSavedArticle), Snackbar.LENGTH_LONG).setAction(getString(R.string.undo), SavedArticleActivity.this).show();
                lstSavedArticle.requestFocus();
            }
        });

        // The row must be on screen, because getChildAt returns null outside the visible range.
        View viewRemove = lstSavedArticle.getChildAt(position - lstSavedArticle.getFirstVisiblePosition());
        viewRemove.startAnimation(anim);

        return true;
    }

    @Override
    public void onSwipeStart(int position) {
        Toast.makeText(this, "start", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSwipeEnd(int position) {
        Toast.makeText(this, "end", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();

        switch (viewId) {
            // The Snackbar action button carries the id snackbar_action, which tells undo apart
            // from other clicks.
            case R.id.snackbar_action:
                // undo the removal of the last deleted article
                final DatabaseController controller = new DatabaseController(getApplicationContext());
                // Marks the article saved again and reads it back by id, then reinserts it at the
                // stored position, passing the current child count as size.
                controller.saveArticle("" + idNews, true);

                ContentView contentView = controller.getArticleByCloudId("" + idNews);
                animateAdding(contentView, position, lstSavedArticle.getChildCount());
                rltEmpty.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }


    /**
     * Before removal, the top of each other visible child is stored. On the next pre-draw, after
     * layout, each child is pushed back by the difference between its old and new top and animated
     * to zero, so it appears to slide into its new place.
     */
    private void animateRemoval(final ListView listview, int position) {
        int firstVisiblePosition = listview.getFirstVisiblePosition();
        View viewToRemove = listview.getChildAt(position);

        // remember the top of every remaining view before the removal
        for (int i = 0; i < listview.getChildCount(); ++i) {
            View child = listview.getChildAt(i);
            if (child != viewToRemove) {
                int index = firstVisiblePosition + i;
                long itemId = adapter.getItemId(index);
                mItemIdTopMap.put(itemId, child.getTop());
            }
        }

        // The parameter arrives as a child index and is replaced here by that view's adapter
        // position before the item is removed.
        position = lstSavedArticle.getPositionForView(viewToRemove);
        adapter.remove(adapter.getItem(position));

        final ViewTreeObserver observer = listview.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes this pass run for one frame only.
                observer.removeOnPreDrawListener(this);

                int firstVisiblePosition = listview.getFirstVisiblePosition();
                for (int i = 0; i < listview.getChildCount(); ++i) {
                    final View child = listview.getChildAt(i);
                    int position = firstVisiblePosition + i;
                    long itemId = adapter.getItemId(position);
                    Integer startTop = mItemIdTopMap.get(itemId);
                    int top = child.getTop();

                    if (startTop != null) {
                        if (startTop != top) {
                            // Example: a row whose top was 300 and is now 180 gets delta 120, so
                            // it is drawn 120 px lower and slides up to its new place.
                            int delta = startTop - top;
                            ObjectAnimator animM = ObjectAnimator.ofFloat(child,
                                    "TranslationY", delta, 0);
                            animM.setDuration(MOVE_DURATION);


                            animM.start();
                        }
                    } else {
                        // Animate new views along with the others. They did not
                        // exist in the start state, so their starting position
                        // is calculated from the neighboring views.
                        int childHeight = child.getHeight()
                                + listview.getDividerHeight();
                        // A view with no stored top came into sight because of the removal; it is
                        // assumed to start one row lower, or one row higher when it is the first
                        // child.
                        startTop = top + (i > 0 ? childHeight : -childHeight);
                        int delta = startTop - top;
                        ObjectAnimator animM = ObjectAnimator.ofFloat(child,
                                "TranslationY", delta, 0);
                        animM.setDuration(MOVE_DURATION);
                        animM.start();
                    }
                }
                // Clearing keeps old tops out of the next removal and out of animateAdding.
                mItemIdTopMap.clear();
                mainViewSavedArticle.requestFocus();
                // Closes any open swipe menu once the rows have moved.
                lstSavedArticle.closeMenu();
                return true;
            }
        });
    }

    /**
     * The item is inserted at once and all movement happens on the next pre-draw. Because
     * mItemIdTopMap is only filled by animateRemoval and cleared after each pass, children here
     * usually have no stored top and take the branch for views without one.
     */
    private void animateAdding(final ContentView articleToAdd, final int positionToAdd, final int size) {
        adapter.insert(articleToAdd, positionToAdd);
        final ViewTreeObserver observer = lstSavedArticle.getViewTreeObserver();

        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                observer.removeOnPreDrawListener(this);
                int firstVisiblePosition = lstSavedArticle.getFirstVisiblePosition();

                for (int i = 0; i < lstSavedArticle.getChildCount(); ++i) {
                    final View child = lstSavedArticle.getChildAt(i);
                    int position = firstVisiblePosition + i;
                    long itemId = adapter.getItemId(position);
                    Integer startTop = mItemIdTopMap.get(itemId);
                    int top = child.getTop();

                    if (startTop != null) {
                        if (startTop != top) {
                            if (position > positionToAdd) {
                                int childHeight = child.getHeight()
                                        + lstSavedArticle.getDividerHeight();
                                startTop = top + (i > 0 ? childHeight : -childHeight);
                                int delta = startTop - top;
                                ObjectAnimator animM = ObjectAnimator.ofFloat(child, "TranslationY", -delta, 0);
                                animM.setDuration(MOVE_DURATION);
                                animM.start();
                            }
                        }
                    } else {

                        // slide the restored view in from the left
                        if (position == positionToAdd) {
                            // Setting X first keeps the restored row off-screen on the left during
                            // any start delay; the animator then runs translationX from minus its
                            // width to zero.
                            child.setX(-child.getWidth());
                            ObjectAnimator animX = ObjectAnimator.ofFloat(child, "TranslationX", -child.getWidth(), 0);
                            animX.setDuration(MOVE_DURATION);

                            // size is the child count taken before the insert; when other rows are
                            // shown, the slide-in waits MOVE_DURATION so they can move down first.
                            if (size != 0)
                                animX.setStartDelay(MOVE_DURATION);

                            animX.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {

                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            animX.start();
                        }

                        // move the views below the restored one down
                        if (position > positionToAdd) {
                            // Rows after the restored one start where they were before the insert:
                            // with a row height plus divider of 120 and i above 0, delta is 120
                            // and the animation runs from -120 to 0, sliding each row down one
                            // slot.
                            int childHeight = child.getHeight()
                                    + lstSavedArticle.getDividerHeight();
                            startTop = top + (i > 0 ? childHeight : -childHeight);
                            int delta = startTop - top;
                            ObjectAnimator animM = ObjectAnimator.ofFloat(child,
                                    "TranslationY", -delta, 0);
                            animM.setDuration(MOVE_DURATION);
                            animM.start();
                        }
                    }
                }
                // Clearing here matches animateRemoval, so no stored tops outlive this pass.
                mItemIdTopMap.clear();
                return true;
            }
        });
        lstSavedArticle.requestFocus();
    }

}
