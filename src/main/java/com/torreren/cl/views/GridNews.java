/*
 * Builds a vertical list of two-item rows from an array of ContentView items. Each row is inflated
 * from row_item and wrapped, together with a thin divider, in its own vertical LinearLayout. The
 * constructor reads the stored text-size offset before any row is built, so each new row starts
 * with that offset applied. fillContent fills one half of a row, sets its tags and banner size,
 * and records the banner's image URL in listImage; loadImages later loads those URLs with Glide.
 * reloadGrid and setTextSize(float) adjust rows that already exist when the width or the text
 * offset changes.
 */
package com.torreren.cl.views;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torreren.ads.views.SpacingTextView;
import com.torreren.cl.R;
import com.torreren.cl.base.ApplicationElement;
import com.torreren.cl.controller.DatabaseController;
import com.torreren.cl.object.response.ContentView;
import com.torreren.cl.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The Activity passed in must belong to an Application that is an ApplicationElement, because
 * getTextSize casts getApplication() to that type.
 */
public class GridNews extends LinearLayout {

    private Activity activity;
    private View.OnClickListener listener;
    /**
     * Index tag for the next filled item, starting at the constructor value. fillContent adds one
     * per non-null item, so starting at 10 with 3 items leaves it at 13.
     */
    private int position;
    /**
     * Colour string passed to Color.parseColor to tint the save icon of saved articles; when null
     * the icon keeps its drawable colours.
     */
    private String appBarColor;
    /**
     * Maps each filled banner ImageView to its image URL. It is written during construction and
     * read by loadImages; hidden halves never get an entry.
     */
    private HashMap<ImageView, String> listImage;
    private final ContentView[] contentArray;
    /**
     * When true, fillContent hides the image, share, save, play, time and controls views of every
     * filled item, so only topic and title stay visible.
     */
    private final boolean hideElements;
    /**
     * Pixel offset currently applied on top of the text sizes from the row layout. It is loaded
     * from preferences and then kept up to date by setTextSize(float).
     */
    private float deltaText;


    public GridNews(Activity activity, View.OnClickListener listener, ContentView[] contentArray, int position, String appBarColor) {
        // Same as the full constructor with hideElements set to false.
        this(activity, listener, contentArray, position, appBarColor, false);
    }

    /**
     * listener, appBarColor, position, listImage and hideElements are all assigned before
     * createLayout, because fillContent reads each of them while the rows are built.
     */
    public GridNews(Activity context, View.OnClickListener listener, ContentView[] contentArray, int position, String appBarColor, boolean hideElements) {
        super(context);
        this.activity = context;
        this.listener = listener;
        this.position = position;
        this.appBarColor = appBarColor;
        this.listImage = new HashMap<>();
        this.contentArray = contentArray;
        this.hideElements = hideElements;
        getTextSize();
        createLayout(contentArray);
    }

    /**
     * Re-sizes rows that are already built when the available width changes; widthScreenOnDP is
     * compared against the maxSize integer resource, which is in dp.
     */
    public void reloadGrid(float widthScreenOnDP) {
        int maxSize = getContext().getResources().getInteger(R.integer.maxSize);
        if (widthScreenOnDP > maxSize) {
            // Wide screens get wrapper and row at a fixed width of maxSize dp, centred, and the
            // banners are sized from that width rather than from the screen.
            int width = Utils.transformDpToPx(getContext(), maxSize);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;

            //Resize each row and its images
            int size = getChildCount();
            for (int i = 0; i < size; i++) {
                LinearLayout linearLayout = (LinearLayout) getChildAt(i);
                linearLayout.setLayoutParams(params);
                int size2 = linearLayout.getChildCount();
                for (int x = 0; x < size2; x++) {
                    // The row's wrapper holds the row and its divider; only the row is resized.
                    if (!(linearLayout.getChildAt(x) instanceof LinearLayout)) continue;
                    LinearLayout linearLayout2 = (LinearLayout) linearLayout.getChildAt(x);
                    linearLayout2.setLayoutParams(params);
                    ImageView imageView = (ImageView) linearLayout2.findViewById(R.id.imageGridBanner);
                    ImageView imageView2 = (ImageView) linearLayout2.findViewById(R.id.imageGridBanner2);

                    if (imageView != null) {
                        int paddingLeft = (int) Utils.transformToPx(getContext(), 16);
                        int paddingRight = (int) Utils.transformToPx(getContext(), 16);
                        int separator = (int) Utils.transformToPx(getContext(), 1);
                        // Each banner takes half the row width minus its side paddings and
                        // separator, with a height of about half that width. For example, if width
                        // is 1080 and transformToPx gives 48 and 3, the banner is 441 by 219.
                        int img_height = (width / 2 - paddingRight - paddingLeft) / 2 - separator;
                        // The existing params are edited in place, so the margins set in
                        // fillContent survive and only the width and height change.
                        RelativeLayout.LayoutParams paramImage1 = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                        RelativeLayout.LayoutParams paramImage2 = (RelativeLayout.LayoutParams) imageView2.getLayoutParams();
                        paramImage1.width = (width / 2 - paddingRight - paddingLeft) - separator;
                        paramImage1.height = img_height;

                        paramImage2.width = (width / 2 - paddingRight - paddingLeft) - separator;
                        paramImage2.height = img_height;

                        imageView.setLayoutParams(paramImage1);
                        imageView2.setLayoutParams(paramImage2);
                    }
                }
            }

        } else {

            // Narrow screens let the wrapper and row fill the parent, and the banners are sized
            // from the full screen width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            //Resize each row and its images
            int size = getChildCount();
            for (int i = 0; i < size; i++) {
                LinearLayout linearLayout = (LinearLayout) getChildAt(i);
                linearLayout.setLayoutParams(params);
                int size2 = linearLayout.getChildCount();
                for (int x = 0; x < size2; x++) {
                    if (!(linearLayout.getChildAt(x) instanceof LinearLayout)) continue;
                    LinearLayout linearLayout2 = (LinearLayout) linearLayout.getChildAt(x);
                    linearLayout2.setLayoutParams(params);
                    ImageView imageView = (ImageView) linearLayout2.findViewById(R.id.imageGridBanner);
                    ImageView imageView2 = (ImageView) linearLayout2.findViewById(R.id.imageGridBanner2);

                    if (imageView != null) {
                        int width = Utils.getWidthScreen(getContext());
                        int paddingLeft = (int) Utils.transformToPx(getContext(), 16);
                        int paddingRight = (int) Utils.transformToPx(getContext(), 16);
                        int separator = (int) Utils.transformToPx(getContext(), 1);
                        int img_height = (width / 2 - paddingRight - paddingLeft) / 2 - separator;
                        int img_width = (width / 2 - paddingRight - paddingLeft) - separator;

                        RelativeLayout.LayoutParams paramImage1 = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                        RelativeLayout.LayoutParams paramImage2 = (RelativeLayout.LayoutParams) imageView2.getLayoutParams();

                        paramImage1.width = img_width;
                        paramImage1.height = img_height;

                        paramImage2.width = img_width;
                        paramImage2.height = img_height;

                        imageView.setLayoutParams(paramImage1);
                        imageView2.setLayoutParams(paramImage2);
                    }
                }
            }
        }
    }

    /**
     * Builds the rows in pairs: items 0 and 1 share a row, then 2 and 3, and so on. Five items
     * give rows (0,1), (2,3) and (4,null). An empty array adds no views.
     */
    private void createLayout(ContentView[] contentArray) {
        this.setOrientation(VERTICAL);
        Utils utils = new Utils(getContext());
        float widthScreenOnDP = utils.getWidthScreenOnDP();
        int maxSize = getContext().getResources().getInteger(R.integer.maxSize);

        // Two items per row, each row followed by a divider
        for (int i = 0; i < contentArray.length; i++) {
            ContentView contentView1 = contentArray[i];
            ContentView contentView2 = i + 1 < contentArray.length ? contentArray[i + 1] : null;

            // This extra step, together with the loop's own increment, moves i past both items of
            // the pair, so the next row starts two items later.
            i += 1;
            LinearLayout layout2 = new LinearLayout(getContext());
            layout2.setOrientation(VERTICAL);

            // For an odd count, the last row gets null as its second item, and createLayout hides
            // that half.
            LinearLayout layout = createLayout(contentView1, contentView2);

            View view = new View(getContext());
            // The divider is one unit high, converted by transformToPx, and spans the full width.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) Utils.transformToPx(getContext(), 1));
            view.setLayoutParams(params);
            view.setBackgroundColor(getContext().getResources().getColor(R.color.divider));

            layout2.addView(layout);
            layout2.addView(view);

            layout2.setTag("layout2");
            // This replaces the "gridRow" tag that createLayout(ContentView, ContentView) set on
            // the row, so built rows carry "layout" as their tag.
            layout.setTag("layout");

            // Uses the same fixed, centred width as the wide branch of reloadGrid, so fresh rows
            // match rows that have been reloaded.
            if (widthScreenOnDP > maxSize) {
                int width = utils.transformDpToPx(maxSize);
                LinearLayout.LayoutParams paramsLayout = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
                paramsLayout.gravity = Gravity.CENTER;
                layout2.setLayoutParams(paramsLayout);
                layout.setLayoutParams(paramsLayout);
            }

            addView(layout2);
            // Applies the stored deltaText to this row once, right after it is added, so new rows
            // match the offset that later setTextSize(float) calls compare against.
            setTextSize(layout2);

        }
    }


    /**
     * The preference "deltaText" defaults to 0. This must run before createLayout, because
     * setTextSize(View) reads deltaText for each row.
     */
    private void getTextSize() {
        deltaText = ((ApplicationElement) activity.getApplication()).getPreferences().getFloat("deltaText", 0);
    }

    /**
     * delta is an absolute pixel offset. Only its difference from the stored deltaText is applied,
     * so repeating the same value changes nothing. Going from deltaText 2 to delta 5 adds 3 px;
     * going back to 2 subtracts 3. Every row takes the change. The new value is kept only in
     * memory.
     */
    public void setTextSize(float delta) {
        if (delta != deltaText) {
            for (int i = 0; i < getChildCount(); i++) {
                View row = getChildAt(i);
                SpacingTextView txtTopicLeft = (SpacingTextView) row.findViewById(R.id.txtGridTopic);
                SpacingTextView txtTopicRight = (SpacingTextView) row.findViewById(R.id.txtGridTopic2);
                TextView txtTitleLeft = (TextView) row.findViewById(R.id.txtGridTitle);
                TextView txtTitleRight = (TextView) row.findViewById(R.id.txtGridTitle2);
                TextView txtTimeRight = (TextView) row.findViewById(R.id.txtTime);
                TextView txtTimeLeft = (TextView) row.findViewById(R.id.txtTime2);
                TextView txtTimeVRight = (TextView) row.findViewById(R.id.txtTimeGrid);
                TextView txtTimeVLeft = (TextView) row.findViewById(R.id.txtTimeGrid2);

                // Each size is read from one view of a pair and written to both. Both halves
                // therefore end at the first view's size plus the change; timeTSize comes from
                // txtTime and timeVSize from txtTimeGrid.
                float topicSize = txtTopicLeft.getTextSize();
                float titleSize = txtTitleLeft.getTextSize();
                float timeVSize = txtTimeVRight.getTextSize();
                float timeTSize = txtTimeRight.getTextSize();

                // Both branches amount to adding delta minus deltaText. Going from 5 to 2 shrinks
                // a 45 px title to 42 px.
                if (delta > deltaText) {
                    float deltaEl = delta - deltaText;
                    topicSize += deltaEl;
                    titleSize += deltaEl;
                    timeVSize += deltaEl;
                    timeTSize += deltaEl;

                } else {
                    float deltaEl = deltaText - delta;
                    topicSize -= deltaEl;
                    titleSize -= deltaEl;
                    timeVSize -= deltaEl;
                    timeTSize -= deltaEl;
                }

                txtTitleLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
                txtTitleRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
                txtTimeRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTSize);
                txtTimeLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTSize);
                txtTimeVRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeVSize);
                txtTimeVLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeVSize);
                txtTopicLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, topicSize);
                txtTopicRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, topicSize);
            }
            // The new value is stored only after every row is updated, so the next call measures
            // its change from this delta.
            deltaText = delta;
        }

    }

    /**
     * This adds the stored deltaText on top of whatever sizes the row's views currently have.
     */
    private void setTextSize(View row) {

        SpacingTextView txtTopicLeft = (SpacingTextView) row.findViewById(R.id.txtGridTopic);
        SpacingTextView txtTopicRight = (SpacingTextView) row.findViewById(R.id.txtGridTopic2);
        TextView txtTitleLeft = (TextView) row.findViewById(R.id.txtGridTitle);
        TextView txtTitleRight = (TextView) row.findViewById(R.id.txtGridTitle2);
        TextView txtTimeRight = (TextView) row.findViewById(R.id.txtTime);
        TextView txtTimeLeft = (TextView) row.findViewById(R.id.txtTime2);
        TextView txtTimeVRight = (TextView) row.findViewById(R.id.txtTimeGrid);
        TextView txtTimeVLeft = (TextView) row.findViewById(R.id.txtTimeGrid2);

        // getTextSize returns pixels and the sizes are written back as COMPLEX_UNIT_PX, so
        // deltaText works as a pixel offset. A 42 px title with deltaText 3 becomes 45 px.
        float topicSize = txtTopicLeft.getTextSize();
        float titleSize = txtTitleLeft.getTextSize();
        float timeVSize = txtTimeVRight.getTextSize();
        float timeTSize = txtTimeRight.getTextSize();

        topicSize += deltaText;
        titleSize += deltaText;
        timeVSize += deltaText;
        timeTSize += deltaText;

        txtTitleLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        txtTitleRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        txtTimeRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTSize);
        txtTimeLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTSize);
        txtTimeVRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeVSize);
        txtTimeVLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeVSize);
        txtTopicLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, topicSize);
        txtTopicRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, topicSize);

    }

    /**
     * Inflates one row. The first item fills the views whose ids have no suffix, under
     * layoutRigth, and the second fills the views ending in 2, under layoutLeftView.
     */
    private LinearLayout createLayout(ContentView content, ContentView content2) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.row_item, null);
        layout.setTag("gridRow");
        RelativeLayout layoutRigth = (RelativeLayout) layout.findViewById(R.id.layoutRigth);
        RelativeLayout layoutLeft = (RelativeLayout) layout.findViewById(R.id.layoutLeftView);
        ImageView rigthBanner = (ImageView) layout.findViewById(R.id.imageGridBanner);
        ImageView leftBanner = (ImageView) layout.findViewById(R.id.imageGridBanner2);
        ImageView shareRigth = (ImageView) layout.findViewById(R.id.imgGridShare);
        ImageView shareLeft = (ImageView) layout.findViewById(R.id.imgGridShare2);
        ImageView saveRigth = (ImageView) layout.findViewById(R.id.imgGridSave);
        ImageView saveLeft = (ImageView) layout.findViewById(R.id.imgGridSave2);
        ImageView playRight = (ImageView) layout.findViewById(R.id.imgPlayVideo);
        ImageView playLeft = (ImageView) layout.findViewById(R.id.imgPlayVideo2);
        SpacingTextView topicRing = (SpacingTextView) layout.findViewById(R.id.txtGridTopic);
        SpacingTextView topicLeft = (SpacingTextView) layout.findViewById(R.id.txtGridTopic2);
        TextView titleRigth = (TextView) layout.findViewById(R.id.txtGridTitle);
        TextView titleLeft= (TextView) layout.findViewById(R.id.txtGridTitle2);
        TextView timeRight = (TextView) layout.findViewById(R.id.txtTime);
        TextView timeLeft = (TextView) layout.findViewById(R.id.txtTime2);
        TextView timevRight = (TextView) layout.findViewById(R.id.txtTimeGrid);
        TextView timevLeft = (TextView) layout.findViewById(R.id.txtTimeGrid2);

        if (content != null) {
            fillContent(rigthBanner, shareRigth, saveRigth, playRight, topicRing, titleRigth, timeRight, timevRight, content);
            // A half's container gets the click listener only when that half has content.
            layoutRigth.setOnClickListener(this.listener);

        } else {
            // Only the half's child views are hidden; its RelativeLayout container stays in the
            // row and gets no click listener.
            hideContent(rigthBanner, shareRigth, saveRigth, playRight, topicRing, titleRigth, timeRight, timevRight);
        }
        if (content2 != null) {
            fillContent(leftBanner, shareLeft, saveLeft, playLeft, topicLeft, titleLeft, timeLeft, timevLeft, content2);
            layoutLeft.setOnClickListener(this.listener);
        } else {
            hideContent(leftBanner, shareLeft, saveLeft, playLeft, topicLeft, titleLeft, timeLeft, timevLeft);
        }

        return layout;
    }

    /**
     * Hides the eight views of an empty half. No URL is stored for it, so loadImages never loads
     * that banner.
     */
    private void hideContent(ImageView image, ImageView share, ImageView save, ImageView play, SpacingTextView topic, TextView title, TextView time, TextView timeV) {
        image.setVisibility(GONE);
        share.setVisibility(GONE);
        save.setVisibility(GONE);
        play.setVisibility(GONE);
        topic.setVisibility(GONE);
        title.setVisibility(GONE);
        time.setVisibility(GONE);
        timeV.setVisibility(GONE);
    }

    /**
     * Fills one half of a row. It also advances position and adds a listImage entry, so it runs
     * exactly once per non-null item.
     */
    private void fillContent(ImageView image, ImageView share, ImageView save, ImageView play, SpacingTextView topic, TextView title, TextView time, TextView timeV, ContentView content) {
        Utils utils = new Utils(getContext());
        float widthScreenOnDP = utils.getWidthScreenOnDP();
        int maxSize = getContext().getResources().getInteger(R.integer.maxSize);

        int width;
        // The width choice matches the rest of the class: screen width up to maxSize dp, and above
        // that a fixed maxSize dp converted to pixels.
        if (widthScreenOnDP <= maxSize) {
            width = Utils.getWidthScreen(getContext());
        } else {
            width = utils.transformDpToPx(maxSize);
        }

        String url = null;
        DatabaseController controller = new DatabaseController(getContext().getApplicationContext());
        // The duration label is hidden when there is no video, or its length is null, empty or
        // zero. The play icon is hidden only if the URL is also missing, so a video with a URL but
        // no length keeps the icon. A length that is not numeric makes parseInt throw
        // NumberFormatException.
        if (content.getVideo() == null || content.getVideo().getLength() == null || content.getVideo().getLength().compareToIgnoreCase("") == 0 || Integer.parseInt(content.getVideo().getLength()) == 0) {
            timeV.setVisibility(GONE);
            if (content.getVideo() == null || content.getVideo().getUrl() == null || content.getVideo().getUrl().compareToIgnoreCase("") == 0) {
                play.setVisibility(GONE);
            }

        } else {

            int seconds = Integer.parseInt(content.getVideo().getLength());
            // Formats the length as minutes and seconds without an hour part: 125 gives "02:05"
            // and 3700 gives "61:40".
            String hms = String.format("%02d:%02d", TimeUnit.SECONDS.toMinutes(seconds),
                    TimeUnit.SECONDS.toSeconds(seconds) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(seconds)));
            timeV.setText(hms);
        }

        // Twelve-hour clock with an AM/PM marker, formatted in the device's default locale.
        DateFormat dateFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());

        if (content.getCategories() != null && content.getCategories().length >= 1) {
            // The topic is the upper-cased name of the first category; with no categories it is
            // set to an empty string.
            topic.setText(content.getCategories()[0].getName().toUpperCase());
        } else {
            topic.setText("");
        }
        title.setText(content.getTitle().trim());
        topic.setLetterSpacing(1f);
        // Picks updated_at first, then publishedAt, and otherwise an empty string, which is passed
        // on to parseDate.
        String date = content.getUpdated_at() == null ? content.getPublishedAt() == null ? "" : content.getPublishedAt() : content.getUpdated_at();
        Date updated = utils.parseDate(date);
        // The article id is turned into a string for the saved-article lookup, which selects the
        // save icon drawable.
        boolean savedArticle = controller.isSavedArticle(content.getId() + "");
        save.setImageResource(savedArticle ? R.drawable.save_selected : R.drawable.save);
        if (savedArticle && appBarColor != null) {
            save.setColorFilter(Color.parseColor(appBarColor));
        }
        // Tags the save icon with the article id; id 42 gives "save-42".
        save.setTag("save-" + content.getId());
        ((RelativeLayout) image.getParent()).setTag(position);
        ((View) save.getParent()).setTag(position);
        // The image's container and the save icon's parent both get the same index before it
        // advances, so each item's views share one number and the next item gets the next one.
        position += 1;

        // The share icon's tag holds the article URL.
        share.setTag(content.getUrl());

        image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        int paddingTop = (int) Utils.transformToPx(getContext(), 16);
        int paddingLeft = (int) Utils.transformToPx(getContext(), 16);
        int paddingRight = (int) Utils.transformToPx(getContext(), 16);
        int paddingBottom = (int) Utils.transformToPx(getContext(), 8);
        int separator = (int) Utils.transformToPx(getContext(), 1);

        int img_height = (width / 2 - paddingRight - paddingLeft) / 2 - separator;
        // New params with margins of 16, 16, 16 and 8 units; the width and height follow the same
        // formula as in reloadGrid.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((width / 2 - paddingRight - paddingLeft) - separator, img_height);
        param.setMargins(paddingLeft, paddingTop, paddingRight, paddingBottom);
        image.setLayoutParams(param);

        time.setText(dateFormat.format(updated));

        if (content.getImages() != null && content.getImages().length >= 1) {
            if (content.getImages()[0].getLowres() == null) {
                url = content.getImages()[0].getUrl();
            } else {
                url = content.getImages()[0].getUrl();
            }
        }
        // Each ImageView keeps its own URL; an item without images has a null one.
        listImage.put(image, url);

        // Image, share and save, as well as the half containers, all use the single listener given
        // to the constructor.
        image.setOnClickListener(listener);
        share.setOnClickListener(listener);
        save.setOnClickListener(listener);

        if (hideElements) {
            image.setVisibility(GONE);
            share.setVisibility(GONE);
            save.setVisibility(GONE);
            play.setVisibility(GONE);
            time.setVisibility(GONE);
            timeV.setVisibility(GONE);
            // The controls container is found under layoutControls, or else under layoutControls2,
            // inside the banner's parent.
            if (((RelativeLayout) image.getParent()).findViewById(R.id.layoutControls) == null) {
                View viewById = ((RelativeLayout) image.getParent()).findViewById(R.id.layoutControls2);
                viewById.setVisibility(GONE);
            } else {
                View viewById = ((RelativeLayout) image.getParent()).findViewById(R.id.layoutControls);
                viewById.setVisibility(GONE);
            }
        }

    }


    /**
     * Call this after construction, because it only walks the URLs that fillContent stored. A 1080
     * px wide display requests every image at 1080 by 540.
     */
    public void loadImages() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = width / 2;

        // HashMap iteration order is unspecified, so the loads start in no fixed row order.
        for (ImageView key : listImage.keySet()) {
            // Both loading and error states show the placeholder drawable. dontTransform leaves
            // the image untransformed, so its on-screen cropping comes from the CENTER_CROP scale
            // type set in fillContent.
            Glide.with(getContext()).load(listImage.get(key))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .dontTransform()
                    .override(width, height)
                    .into(key);
        }
    }

    /**
     * Returns the index that follows the last filled item; a grid built from 0 with 7 items
     * returns 7.
     */
    public int getPosition() {
        return position;
    }
}
