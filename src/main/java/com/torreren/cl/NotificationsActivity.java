/*
 * Lists the notifications stored in the local database in a swipe-menu list, with one delete
 * action per row. Each resume rebuilds the list from the database, colors the toolbar, centers the
 * list on wide screens and registers with GCMService so new notifications are animated in at the
 * top; pause unregisters it. A delete slides the row out, closes the gap with animation, deletes
 * the database row by URL and offers an undo snackbar that reinserts the same object at the same
 * position. Tapping a row opens ArticleActivity. The shared map mItemIdTopMap carries row tops
 * from before a removal into the pre-draw pass after it.
 */
package com.torreren.cl;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cl.sellaza.swipelistview.SwipeMenu;
import cl.sellaza.swipelistview.SwipeMenuCreator;
import cl.sellaza.swipelistview.SwipeMenuItem;
import cl.sellaza.swipelistview.SwipeMenuListView;

import com.torreren.cl.adapter.NotificationsAdapter;
import com.torreren.cl.base.BaseActivity;
import com.torreren.cl.controller.DatabaseController;
import com.torreren.cl.interfaces.listener.OnNotificationReceived;
import com.torreren.cl.object.NotificationObject;
import com.torreren.cl.object.response.ContentView;
import com.torreren.cl.service.GCMService;
import com.torreren.cl.utils.Utils;
import com.torreren.cl.utils.Versions;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Actividad en la que se muestra las notificaciones guardados en la BD local.
 */
public class NotificationsActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, SwipeMenuListView.OnMenuItemClickListener, SwipeMenuListView.OnSwipeListener, OnNotificationReceived {

    //	Listas
    private ArrayList<NotificationObject> listNotifications;

    private SwipeMenuListView lstSavedArticle;
    private RelativeLayout rltEmpty;
    private RelativeLayout mainViewSavedArticle;

    // Toolbar
    private Toolbar toolbar;
    // Adaptadores
    private NotificationsAdapter adapter;

    /**
     * Toolbar and status bar color string taken from the launching intent, also forwarded to
     * ArticleActivity as "color"; it may be null or empty, in which case the default colors stay.
     */
    private String appBarColor;
    /**
     * Last deleted notification, kept for undo; a second deletion overwrites it, so only the most
     * recent one can be restored.
     */
    private NotificationObject notificationObject;
    /**
     * Adapter position of the last deleted row, reused as the reinsertion index on undo.
     */
    private int position;
    /**
     * Milliseconds used for every slide and shift animation and as the start delay of a reinserted
     * row.
     */
    private static final int MOVE_DURATION = 500;

    /**
     * Maps adapter item id to the row's top in pixels before a removal; filled in animateRemoval,
     * read in the next pre-draw and cleared there.
     */
    private HashMap<Long, Integer> mItemIdTopMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_article);
        // When the key is absent, the empty default is replaced by getStringExtra for the same
        // key, which may return null; setToolbar checks for both null and empty.
        appBarColor=getIntent().getExtras().getString("appBarColor","");
        if(appBarColor.compareToIgnoreCase("")==0){
            appBarColor = getIntent().getStringExtra("appBarColor");
        }

        // Elemento que se podrá deshacer tras borrarlo
        notificationObject = null;
    }

    @Override
    public void onResume(){
        // Runs on every resume, so the list is re-read from the database and a new adapter is
        // built, which picks up changes made while the activity was hidden.
        initComponents();
        if (toolbar != null) {
            setToolbar();
        }
        reloadViews();
        // Registers this activity for live notifications only while resumed; the matching null in
        // onPause drops it.
        GCMService.onNotificationReceived(this);
        super.onResume();

    }

    @Override
    protected void onPause(){
        GCMService.onNotificationReceived(null);
        super.onPause();
    }

    /**
     * Acomoda las vistas en caso de que sea una tablet o un celular
     */
    private void reloadViews(){
        // Mido el ancho de la pantalla
        Utils utils = new Utils(this);
        // Example: with 800 dp width, a maxSize of 600 and density 2, the screen is 1600 px and
        // the maximum is 1200 px, so each side gets (1600/2 − 1200/2) = 200 px of padding.
        float dp = utils.getWidthScreenOnDP();
        int maxSize = getResources().getInteger(R.integer.maxSize);
        // si el aancho de la pantalla es mayor al máximo
        if (dp > maxSize) {
            // transformo ese total a píxeles
            float sizeDp = utils.transformDpToPx(maxSize);
            // Calculo la resta del ancho de la pantalla y el máximo en píxeles y lo divido entre dos
            int sizePadding = (int) ((utils.getWidthScreen() / 2) - (sizeDp / 2));
            // modifico el padding para dejar las vistas acomodadas en el centro
            lstSavedArticle.setPadding(sizePadding, 0, sizePadding, 0);
        }
        else{
            // Resetting to zero matters after a rotation from a wide to a narrow width, since
            // onConfigurationChanged also calls this method.
            lstSavedArticle.setPadding(0,0,0,0);
        }
    }

    /**
     *  Crea y asigna todos los datos de los componentes
     */
    private void initComponents(){
        SwipeMenuCreator creator = getMenuItems();
        toolbar = (Toolbar) findViewById(R.id.actionBar2);
        setToolbar();
        DatabaseController controller = new DatabaseController(getApplicationContext());

        lstSavedArticle = (SwipeMenuListView) findViewById(R.id.lstSavedArticle);
        rltEmpty = (RelativeLayout) findViewById(R.id.rltEmpty);
        mainViewSavedArticle = (RelativeLayout) findViewById(R.id.mainViewSavedArticle);
        listNotifications=controller.getAllNotifications();
        // The empty view is only ever hidden here, so when the list is empty its visibility comes
        // from the layout.
        if(listNotifications.size()>0){
            rltEmpty.setVisibility(View.GONE);
        }
        adapter = new NotificationsAdapter(this,listNotifications);
        lstSavedArticle.setAdapter(adapter);
        lstSavedArticle.setMenuCreator(creator);
        lstSavedArticle.setOnMenuItemClickListener(this);
        lstSavedArticle.setOnItemClickListener(this);
        ((ImageView)findViewById(R.id.imgIconSavedElement)).setImageResource(R.drawable.notification_icon);
        ((TextView)findViewById(R.id.txtTitleIconSavedElements)).setText(getString(R.string.no_notification));
        findViewById(R.id.txtBodyIconSavedElements).setVisibility(View.GONE);
    }

    // Funcion para generar las opciones que te aparecerán al hacer swipe en cada elemento de la lista.
    private SwipeMenuCreator getMenuItems(){
        // The list calls this creator to build each row's menu; it always adds one delete item,
        // and onMenuItemClick ignores the item index, so any menu click deletes.
        return new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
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
    }

    private int dp2px() {
        // Fixed 90 dp menu width in pixels; at density 2 this gives 180 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                90, getResources().getDisplayMetrics());
    }

    /**
     * Agrega el toolbar para componerlo con el color de la app.
     */
    private void setToolbar(){
        toolbar.setTitleTextColor(Color.WHITE);

        if (appBarColor != null
                && appBarColor.compareToIgnoreCase("")!=0) {
            int color = Utils.getColor(appBarColor,this);
            toolbar.setBackgroundColor(color);
            // Status bar coloring needs Lollipop, so older versions only get the toolbar color.
            if (Versions.hasLollipop()) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Utils.darker(color));
            }
        }

        setSupportActionBar(toolbar);

        // The support action bar gets the notifications title; the framework action bar fallback
        // gets a different string.
        if (getSupportActionBar() != null) {
            ActionBar action = getSupportActionBar();
            action.setDisplayHomeAsUpEnabled(true);
            action.setHomeAsUpIndicator(R.drawable.arrow_back);
            action.setTitle(getString(R.string.title_activity_notifications));
        } else if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setTitle(getString(R.string.saved_articles));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Returns false even after handling the up button.
        return false;
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        overridePendingTransition(R.anim.translate_none_animation, R.anim.translate_out_animation);
    }


    // Listener
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NotificationObject card = listNotifications.get(position);
        DatabaseController controller = new DatabaseController(getApplicationContext());
        // The article is looked up by the last path segment of the notification URL, for example
        // "12345" for a path ending in /12345; the string concatenation turns a null segment into
        // "null".
        ContentView articleObject=controller.getArticleByCloudId(""+ Uri.parse(card.getUrl()).getLastPathSegment());
        Intent i = new Intent(this, ArticleActivity.class);
        i.putExtra("color", appBarColor);
        // With a stored article, the whole object is passed; otherwise only the id from the URL is
        // sent with haveArticle false.
        if (articleObject != null) {
            i.putExtra("haveArticle", true);
            i.putExtra("source", "notifications");
            i.putExtra("haveImage", false);
            i.putExtra("article", articleObject);
            String category = "";
            if (articleObject.getCategories() != null && articleObject.getCategories().length > 0) {
                category = articleObject.getCategories()[0].getName();
            }
            // Logged with the "Saved" label and the article's first category name, or an empty
            // string if it has none.
            getAnalytics().openArticle("Saved", category);
        } else {
            i.putExtra("haveArticle", false);
            i.putExtra("source", "notifications");
            i.putExtra("idArticle", "" + Uri.parse(card.getUrl()).getLastPathSegment());
        }
        startActivity(i);

        overridePendingTransition(R.anim.translate_rigth_to_left_animation, R.anim.zoom_out_animation);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        reloadViews();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Position and item go into fields because the animation listener and the undo handler
        // both read them later.
        this.position = position;
        notificationObject=adapter.getItem(position);
        // Slides the row left by the full width of its parent, with no vertical movement.
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, -1, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
        animation.setDuration(MOVE_DURATION);
        animation.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A single visible child means the row being removed is the last one shown, so the
                // empty view appears; this counts visible rows, not adapter items.
                if(lstSavedArticle.getChildCount()==1){
                    rltEmpty.setVisibility(View.VISIBLE);
                }
                // Converts the adapter position to a child index, since getChildAt counts only
                // visible rows from the first visible one.
                animateRemoval(lstSavedArticle, position - lstSavedArticle.getFirstVisiblePosition());
                DatabaseController controller = new DatabaseController(getApplicationContext());
                // The database row is deleted by URL only after the adapter removal has been
                // scheduled.
                controller.deleteNotifications(notificationObject.getUrl());
                Snackbar
                        .make(findViewById(R.id.mainViewSavedArticle), getString(R.string.deleteSavedArticle), Snackbar.LENGTH_LONG)
                        .setAction(getString(R.string.undo), NotificationsActivity.this)
                        .show();
                lstSavedArticle.requestFocus();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        getAnalytics().removeReadArticle();
        // The slide-out starts here; removal from the adapter and the database happens only when
        // it ends.
        lstSavedArticle.getChildAt(position - lstSavedArticle.getFirstVisiblePosition()).startAnimation(animation);
        return true;
    }

    @Override
    public void onSwipeStart(int position) {
        Toast.makeText(this,"start",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSwipeEnd(int position) {
        Toast.makeText(this,"end",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.snackbar_action:
                // The item is null only before the first deletion in this activity instance.
                if(notificationObject!=null) {
                    DatabaseController controller = new DatabaseController(getApplicationContext());
                    // The item goes back into the database, then into the adapter at its old
                    // position; the current child count decides whether the slide-in is delayed.
                    controller.insertNotificationsFromActivity(notificationObject);
                    animateAdding(notificationObject, position, lstSavedArticle.getChildCount());
                    rltEmpty.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Records the tops of the other visible rows by item id, removes the item from the adapter,
     * and in the next pre-draw animates each row from its old offset back to zero. Example: a row
     * whose top moves from 300 to 200 gets delta 100 and slides up from +100. The item ids must
     * stay with their items, not their positions, or the recorded tops match the wrong rows.
     */
    private void animateRemoval(final ListView listview, int viewToRemovePosition) {
        int firstVisiblePosition = listview.getFirstVisiblePosition();
        View viewToRemove = listview.getChildAt(viewToRemovePosition);
        for (int i = 0; i < listview.getChildCount(); ++i) {
            View child = listview.getChildAt(i);
            if (child != viewToRemove) {
                int position = firstVisiblePosition + i;
                long itemId = adapter.getItemId(position);
                mItemIdTopMap.put(itemId, child.getTop());
            }
        }
        // Delete the item from the adapter
        int position = lstSavedArticle.getPositionForView(viewToRemove);
        adapter.remove(adapter.getItem(position));

        final ViewTreeObserver observer = listview.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                // The listener removes itself at once so it runs for only the first frame after
                // the adapter change.
                observer.removeOnPreDrawListener(this);
                int firstVisiblePosition = listview.getFirstVisiblePosition();
                for (int i = 0; i < listview.getChildCount(); ++i) {
                    View child = listview.getChildAt(i);
                    int position = firstVisiblePosition + i;
                    long itemId = adapter.getItemId(position);
                    Integer startTop = mItemIdTopMap.get(itemId);
                    int top = child.getTop();
                    if (startTop != null) {
                        if (startTop != top) {
                            int delta = startTop - top;
                            ObjectAnimator animator = ObjectAnimator.ofFloat(child,
                                    "TranslationY", delta, 0);
                            animator.setDuration(MOVE_DURATION);
                            animator.start();
                        }
                    } else {
                        // Animate new views along with the others. The catch is that they did not
                        // exist in the start state, so we must calculate their starting position
                        // based on neighboring views.
                        int childHeight = child.getHeight() + listview.getDividerHeight();
                        // A row that scrolled into view has no recorded top, so it starts one row
                        // (height plus divider) below its new top, or above it if it is the first
                        // child; for example 150 + 2 gives 152 px.
                        startTop = top + (i > 0 ? childHeight : -childHeight);
                        int delta = startTop - top;
                        ObjectAnimator animator = ObjectAnimator.ofFloat(child,
                                "TranslationY", delta, 0);
                        animator.setDuration(MOVE_DURATION);
                        animator.start();
                    }
                }
                // The map is cleared so old tops cannot affect the next removal.
                mItemIdTopMap.clear();
                mainViewSavedArticle.requestFocus();
                lstSavedArticle.closeMenu();
                // Returning true lets this frame draw with the animations applied.
                return true;
            }
        });
    }

    /**
     * Inserts the item into the adapter at the given position, then in the next pre-draw slides
     * the new row in from the left and shifts the rows below it down. The slide-in is delayed by
     * MOVE_DURATION when sizeListBeforeAdd is non-zero, so the rows below move first.
     */
    private void animateAdding(final NotificationObject cardToAdd, final int viewToDeletePosition, final int sizeListBeforeAdd) {

        adapter.insert(cardToAdd, viewToDeletePosition);

        final ViewTreeObserver observer = lstSavedArticle.getViewTreeObserver();

        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                observer.removeOnPreDrawListener(this);
                int firstVisiblePosition = lstSavedArticle.getFirstVisiblePosition();
                for (int i = 0; i < lstSavedArticle.getChildCount(); ++i) {
                    View child = lstSavedArticle.getChildAt(i);
                    int position = firstVisiblePosition + i;
                    long itemId = adapter.getItemId(position);
                    Integer startTop = mItemIdTopMap.get(itemId);
                    int top = child.getTop();
                    if (startTop != null) {
                        if (startTop != top) {
                            // Only rows below the insertion point are shifted; for a non-first
                            // child, -delta starts it one row height above its new top.
                            if (position > viewToDeletePosition) {
                                int childHeight = child.getHeight() + lstSavedArticle.getDividerHeight();
                                startTop = top + (i > 0 ? childHeight : -childHeight);
                                int delta = startTop - top;
                                ObjectAnimator animator = ObjectAnimator.ofFloat(child,
                                        "TranslationY", -delta, 0);
                                animator.setDuration(MOVE_DURATION);
                                animator.start();
                            }
                        }
                    } else {
                        if (position == viewToDeletePosition) {
                            // Puts the row off-screen at once, so it stays hidden during the start
                            // delay before the animator applies its first value.
                            child.setX(-child.getWidth());
                            ObjectAnimator animator = ObjectAnimator.ofFloat(child,
                                    "TranslationX", -child.getWidth(), 0);
                            animator.setDuration(MOVE_DURATION);
                            // With no visible rows before the insert there is nothing to shift, so
                            // the row slides in at once.
                            if (sizeListBeforeAdd!=0) {
                                animator.setStartDelay(MOVE_DURATION);
                            }
                            animator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationEnd(Animator animation) {

                                }

                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            animator.start();
                        }
                        // Animate new views along with the others. The catch is that they did not
                        // exist in the start state, so we must calculate their starting position
                        // based on neighboring views.
                        if(position>viewToDeletePosition){
                            int childHeight = child.getHeight() + lstSavedArticle.getDividerHeight();
                            startTop = top + (i > 0 ? childHeight : -childHeight);
                            int delta = startTop - top;
                            ObjectAnimator animator = ObjectAnimator.ofFloat(child,
                                    "TranslationY", -delta, 0);
                            animator.setDuration(MOVE_DURATION);
                            animator.start();
                        }
                    }
                }

                // Cleared so that later passes do not see stale tops.
                mItemIdTopMap.clear();
                return true;
            }
        });
        lstSavedArticle.requestFocus();

    }

    /**
     * Called through the GCMService registration while resumed; it only inserts into the adapter
     * and does not write to the database.
     */
    @Override
    public void notificationReceived(NotificationObject notification) {
        // The newest goes first, as the list is ordered.
        animateAdding(notification, 0, lstSavedArticle.getChildCount());
        rltEmpty.setVisibility(View.GONE);
    }
}
