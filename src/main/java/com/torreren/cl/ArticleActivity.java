/*
 * Shows one news article: header, title, body HTML rendered by HtmlParser, a gallery, a
 * next-article teaser, and ranking lists and ads laid out under the body. An intent with an
 * action, or the notifications list with haveArticle false, fetches the article by id behind a
 * loading overlay and builds the screen in GetCompleteArticle. Otherwise the article comes from
 * extras and the blocks below are requested on the first onResume. A YouTube URL plays in the
 * YouTube fragment, and other URLs or an RSS feed play in a VideoView; one custom control row,
 * updated by 500 ms polling tasks, drives either player.
 */
package com.torreren.cl;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.torreren.ads.BannerAdsProvider;
import com.torreren.ads.listener.BannerAds;
import com.torreren.ads.views.SpacingTextView;
import com.torreren.cl.base.ApplicationElement;
import com.torreren.cl.base.BaseActivity;
import com.torreren.cl.controller.DatabaseController;
import com.torreren.cl.gallery.ImageDetailActivity;
import com.torreren.cl.interfaces.listener.OwnGlobalLayoutListener;
import com.torreren.cl.interfaces.retrofit.ArticleRequest;
import com.torreren.cl.object.Topic;
import com.torreren.cl.object.response.ArticleResponse;
import com.torreren.cl.object.response.ContentView;
import com.torreren.cl.object.response.MainResponse;
import com.torreren.cl.object.response.VideoResponse;
import com.torreren.cl.object.response.videoresponse.Source;
import com.torreren.cl.service.DeleteService;
import com.torreren.cl.service.DownloadService;
import com.torreren.cl.utils.Analytics;
import com.torreren.cl.utils.HtmlParser;
import com.torreren.cl.utils.Utils;
import com.torreren.cl.utils.Versions;
import com.torreren.cl.views.AdsViews;
import com.torreren.cl.views.CustomGalleryImage;
import com.torreren.cl.views.CustomWebView;
import com.torreren.cl.views.MostViewsView;
import com.torreren.cl.views.bottomsheet.BottomSheetLayout;
import com.torreren.cl.views.bottomsheet.commons.IntentPickerSheetView;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * The activity is its own click, seek-bar, YouTube and MediaPlayer listener, and the Callback for
 * createRequest only; the load by id goes through GetCompleteArticle and the video feed through
 * RequestRss. Which player the shared controls drive is chosen by isYoutubePlayer, which
 * setVideoLayout or getControls sets.
 */
public class ArticleActivity extends BaseActivity implements View.OnClickListener, YouTubePlayer.OnInitializedListener,
        YouTubePlayer.PlayerStateChangeListener,
        YouTubePlayer.PlaybackEventListener, MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener,
        MediaPlayer.OnErrorListener, YouTubePlayer.OnFullscreenListener, MediaPlayer.OnCompletionListener, Callback<ArticleResponse>
{

    /**
     * Every native ad view created by putViews, kept so onDestroy can clear their Glide loads
     * through clearGlide; nativeAds holds the same views for width reloads.
     */
    protected ArrayList<AdsViews> listOfAds;
    /**
     * Key handed to the YouTube player fragment in setVideoLayout and to HtmlParser for players
     * embedded in the body.
     */
    private String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private YouTubePlayer youtubePlayer;
    private NestedScrollView scrollArticle;
    /**
     * layoutIFrame receives the body views that HtmlParser builds, otherViewsLayout the blocks
     * that putViews adds under the article, and youtubeLayout the YouTube fragment with its
     * controls.
     */
    private LinearLayout layoutIFrame, galleryView, nextArticleLayout, layoutScroll, otherViewsLayout,
            youtubeLayout;
    /**
     * imageLayout holds the header inside the collapsing toolbar and imageLayoutBody a copy in the
     * scrolling body; for an article without video, initToolbar and onConfigurationChanged show
     * one of them, chosen by screen width.
     */
    private RelativeLayout imageLayout, imageLayoutBody;
    private TextView txtTitle, txtTime, txtNameAuthorArticle, txtActualTime;
    private SpacingTextView txtTopic;
    private ImageView header, imgAvatarAuthorArticle, imageDegrade, imgNextArticle, headerBody;
    /**
     * The inflated media controller row; setVideoLayout or getControls creates it, and both the
     * YouTube and the VideoView paths use its time text, seek bar, play and full-screen buttons.
     * It stays null for articles without video, which is why onPause checks it.
     */
    private View youtubeControls;


    private Toolbar toolbar;
    /**
     * The save menu item, kept so the snackbar undo in onClick flips the same icon; it is set only
     * when the user taps save, which is also the only way that snackbar appears.
     */
    private MenuItem item;
    private Menu menu;
    private CustomGalleryImage imagesGallery;
    private BottomSheetLayout bottomSheet;
    /**
     * URLs of the body's web views, filled by stopElements in onPause and replayed in the same
     * order by loadWebViews in onResume.
     */
    private ArrayList<String> listUrl;

    /**
     * article is the one shown; nextArticle feeds the teaser under the body and is passed on when
     * the teaser is tapped. Both come from extras, except that the load-by-id path fills article
     * from the network and leaves nextArticle null.
     */
    private ContentView article, nextArticle;
    private SeekBar bar;
    private Display display;
    private VideoView videoPlayer;

    /**
     * Progress pollers for the VideoView and the YouTube player; at most one of each is kept, and
     * each is cancelled and nulled before a new one starts or when the screen pauses.
     */
    private VideoViewProgress asyncVideoViewProgress;
    private YoutubeProgres asyncProgress;
    private HtmlParser htmlParser;
    /**
     * Articles of every ranking block in arrival order; each ranking row carries its index into
     * this list as its tag.
     */
    private ArrayList<ContentView> rankedArticles;

    private FrameLayout loadingLayout;
    /**
     * tagHeader is the first image URL, sent to ImageDetailActivity from the header. color is a
     * color string for the toolbar scrims, passed on to the next article. idArticle names the
     * saved record and the download folder. video is the URL given to initPlayer; videoElement is
     * the YouTube URL, later cut to its id.
     */
    private String tagHeader, color, idArticle, source, video, videoElement;
    private ArrayList<BannerAds> listAds;
    /**
     * destroyed is tested before Glide loads that may run after onDestroy. clickShare and
     * clickMostView are one-shot guards set again in onResume. isFirstTime stays true until the
     * first onPause, so onResume can tell a first show from a return. The two notification flags
     * select the load-by-id path in onCreate.
     */
    private boolean destroyed, clickShare, clickMostView, isYoutubePlayer, isFirstTime, isfromNotification,
            isfromNotificationActivity;
    /**
     * position is the next free index in rankedArticles; id counts every block in putViews and is
     * passed to each native ad; seekToElement is the playback position in milliseconds to restore,
     * zero meaning from the start.
     */
    private int position, id=0, seekToElement = 0;
    /**
     * Pixels added to each adjusted text size, read from the preferences key deltaText; the
     * default 0 leaves sizes as inflated.
     */
    private float deltaText;
    private Topic topic;
    /**
     * millisOpenArticle is when the screen opened, and zero once the read was reported on leaving
     * for the next article; millis stamps the start of a network request and is read by RequestRss
     * to time the feed load.
     */
    private long millisOpenArticle, millis;
    /**
     * The native ad views, resized by reloadNativeAds whenever changeSizeElements runs.
     */
    private ArrayList<View> nativeAds;


    /**
     * Request code for VideoActivity, matched in onActivityResult.
     */
    private static final int VIDEO_ELEMENT = 0;
    /**
     * Set by onFullscreen; while true, onBackPressed leaves full screen instead of closing the
     * screen.
     */
    private boolean isYoutubeFullScreen = false;
    /**
     * Metodo principal de la Clase
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Two start paths. With an intent action, or from the notifications list with haveArticle
        // false, the article is fetched by id behind a loading overlay and the rest is built in
        // GetCompleteArticle. Otherwise the article comes from extras and the screen is built at
        // once, with the blocks below it requested on the first onResume.
        super.onCreate(savedInstanceState);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setCurrentScreen(ArticleActivity.this,"Article","Article");
        setContentView(R.layout.activity_article);
        // Created before changeSizeElements, which walks this list.
        nativeAds = new ArrayList<>();
        destroyed = false;
        // The notifications-list flag is examined only when no action is present, so at most one
        // of the two flags is true.
        isfromNotification = isFromDeepLinking();
        if (!isfromNotification)
            isfromNotificationActivity = isFromNotificationsActivity();

        if (isfromNotification || isfromNotificationActivity) {
            loadingLayout = (FrameLayout) findViewById(R.id.loadingLayout);
            loadingLayout.setVisibility(View.VISIBLE);
            // initVariables goes before initComponents because changeTextSize there reads
            // deltaText, and changeSizeElements needs layoutScroll from initComponents.
            // initToolbar, setVideoLayout and parseText wait for the article in
            // GetCompleteArticle.
            initVariables();
            initComponents();
            changeSizeElements();
            String lastPathSegment = null;
            Uri articleUri = null;
            // A deep link carries the article URI as data; the notifications list passes it as the
            // idArticle extra. A bare id such as 12345 parses to a relative URI whose last path
            // segment is the id itself.
            if (isfromNotification) {
                articleUri = getIntent().getData();
            } else {
                articleUri = Uri.parse(getIntent().getStringExtra("idArticle"));
            }
            if (articleUri != null) {
                lastPathSegment = articleUri.getLastPathSegment();
            }
            // A null segment makes loadArticle send nothing, so the overlay stays up.
            loadArticle(lastPathSegment);
        } else {
            // getFeedInformation runs first because initToolbar, setVideoLayout and parseText read
            // article; those three also need the views from initComponents, and the teaser in
            // parseText needs the display set in initVariables.
            getFeedInformation();
            initVariables();
            initComponents();
            initToolbar();
            setVideoLayout();
            changeSizeElements();
            parseText();
        }
        // Clears the window background, so only the layout draws behind the content.
        this.getWindow().setBackgroundDrawable(null);
    }

    /**
     * True only when the extras hold haveArticle set to false; a missing key or a true value gives
     * false.
     */
    private boolean isFromNotificationsActivity() {
        boolean response = false;
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                if (bundle.containsKey("haveArticle")) {
                    response = !bundle.getBoolean("haveArticle");
                }
            } else {
                if (getIntent().hasExtra("haveArticle"))
                    response = !getIntent().getBooleanExtra("haveArticle", false);
            }
        }

        return response;
    }


    /**
     * Cancels the matching notification, then fetches the article by id from the CDN_URL base;
     * GetCompleteArticle builds the screen when Retrofit delivers the reply on the main thread. A
     * null segment sends nothing.
     */
    private void loadArticle(String lastPathSegment) {
        if (lastPathSegment != null) {
            cancelNotification(lastPathSegment);
            millis = System.currentTimeMillis();
            Retrofit adapter = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(ArticleRequest.CDN_URL).build();

            ArticleRequest request = adapter.create(ArticleRequest.class);
            Call<ArticleResponse> callArticle = request.getArticle(lastPathSegment);
            callArticle.enqueue(new GetCompleteArticle());
        }

    }

    /**
     * Finishes the load-by-id path. The steps follow the same order as the feed path in onCreate,
     * with the ranking and ad blocks taken from this same reply instead of a second request. An
     * empty body or a failure only logs or toasts, so the loading overlay stays up.
     */
    private class GetCompleteArticle implements Callback<ArticleResponse> {
        @Override
        public void onResponse(Call<ArticleResponse> call, retrofit2.Response<ArticleResponse> response) {
            if (response.body() != null) {

                ArticleResponse body = response.body();
                article = body.getArticle();
                idArticle = article.getId();
                // No color extra exists on this path, so a fixed green is used for the scrims and
                // later passed to next articles.
                color = "#007F3E";
                initToolbar();
                setVideoLayout();
                putViews(body.getContent());
                parseText();
                ArrayList<ContentView> listArticle = new ArrayList<>();
                listArticle.add(body.getArticle());
                // The fetched article is written locally as a one-element list, the same way
                // InsertArticleElement stores ranking articles.
                DatabaseController controller = new DatabaseController(ArticleActivity.this);
                controller.insertArticle(listArticle);
                // The overlay is hidden only here, after a non-empty reply has been laid out.
                loadingLayout.setVisibility(View.GONE);
            } else {
                Log.e("Error al parsear", "Error");
            }
        }

        @Override
        public void onFailure(Call<ArticleResponse> call, Throwable t) {
            Toast.makeText(ArticleActivity.this, "Error ", Toast.LENGTH_SHORT).show();
            Log.e("Error al descargar", "Error");
        }
    }

    private void cancelNotification(String idNews) {
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the article id parsed as an int.
        try {
            nMgr.cancel(Integer.parseInt(idNews));
        } catch (NumberFormatException ex) {
            // A segment that is not a decimal int names no notification.
        }
    }
    /**
     * Any non-null action counts, such as ACTION_VIEW from a link. The explicit intents this
     * activity builds for the next and ranked articles set no action, so those screens open on the
     * feed path.
     */
    private boolean isFromDeepLinking() {
        boolean response = false;
        Intent appLinkIntent = getIntent();
        String appLinkAction = appLinkIntent.getAction();
        if (appLinkAction != null) {
            response = true;
        }
        return response;
    }

    /**
     * Resets per-screen state; listAds, listOfAds and rankedArticles are replaced with new lists
     * rather than cleared.
     */
    private void initVariables() {

        millisOpenArticle = System.currentTimeMillis();
        isFirstTime = true;
        listAds = new ArrayList<>();
        id = 0;
        position = 0;
        rankedArticles = new ArrayList<>();
        listOfAds = new ArrayList<>();
        display = getWindowManager().getDefaultDisplay();
        deltaText = ((ApplicationElement) getApplication()).getPreferences().getFloat("deltaText", 0.0f);
    }

    /**
     * Parses the color string with Utils.getColor and uses it for both the collapsed toolbar and
     * the status bar scrim; color must be set before initToolbar calls this.
     */
    private void setColors() {
        int color = Utils.getColor(this.color, this);
        collapsingToolbarLayout.setContentScrimColor(color);
        collapsingToolbarLayout.setStatusBarScrimColor(color);
    }

    /**
     * Does nothing when the feed URL is null or empty. Otherwise the URL is split into a Retrofit
     * base and a file name, the XML reply is parsed with SimpleXml, and RequestRss picks a stream.
     */
    private void createRequestRss() {
        millis = System.currentTimeMillis();
        if (article.getVideo().getRss() != null && article.getVideo().getRss().compareToIgnoreCase("") != 0) {
            // For a feed URL ending in /feeds/v.xml, the base is everything up to and including
            // the last slash, since Retrofit requires a base ending in a slash, and v.xml becomes
            // the request path.
            String[] split = article.getVideo().getRss().split("/");
            Retrofit adapter = new Retrofit.Builder()
                    .addConverterFactory(SimpleXmlConverterFactory.create())
                    .baseUrl(article.getVideo().getRss().substring(0, article.getVideo().getRss().lastIndexOf("/")) + "/").build();

            ArticleRequest request = adapter.create(ArticleRequest.class);
            Call<VideoResponse> videoResponseCall = request.getRssRequest(split[split.length - 1]);
            videoResponseCall.enqueue(new RequestRss());
        }
    }

    /**
     * Chooses a stream from the video feed and hands it to initPlayer, whose onPrepared starts
     * playback.
     */
    private class RequestRss implements Callback<VideoResponse> {

        @Override
        public void onResponse(Call<VideoResponse> call, retrofit2.Response<VideoResponse> response) {
            if (response.body() != null) {
                VideoResponse videoResponse = response.body();
                // Time since createRequestRss stamped millis, reported as the feed load time.
                long millisLoadRSS = System.currentTimeMillis() - millis;
                getAnalytics().timeLoad(millisLoadRSS, "Video RSS");
                Log.e("Video ", "Rss good");
                if (!Utils.isWifiConnected(ArticleActivity.this)) {
                    // Without wifi, play the first source whose label is a quality of 480p or less
                    for (Source source : videoResponse.getChannel().getItem().getSource()) {
                        if (source.getLabel() != null) {
                            // "360p" is chosen; "720p", "1080p" and a label without a quality,
                            // such as "HD", are skipped. If no label qualifies, no player is
                            // started.
                            if (source.getLabel().matches("\\d{1,3}p?")
                                    && Integer.parseInt(source.getLabel().replace("p", "")) <= 480) {
                                initPlayer(source.getFile());
                                break;
                            }
                        }
                    }
                } else {
                    // On wifi the first listed source is used whatever its label.
                    initPlayer(videoResponse.getChannel().getItem().getSource().get(0).getFile());
                }
            } else {
                Log.e("Video ", "Rss Error");
            }

        }

        @Override
        public void onFailure(Call<VideoResponse> call, Throwable t) {
            Log.e("Video ", "Rss Error");
        }


    }

    /**
     * Fills the header text, the body and the gallery from article, then adds the next-article
     * teaser. It needs initComponents and initVariables done and, on the load-by-id path, the
     * article already received.
     */
    private void parseText() {

        Utils utils = new Utils(this);
        imagesGallery = new CustomGalleryImage(this, article.getImages(), article.getId() + "", utils, this);

        DateFormat format = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        String updated_at = article.getUpdated_at() == null ? (article.getPublishedAt() == null ? "" : article.getPublishedAt()) : article.getUpdated_at();
        Date date = utils.parseDate(updated_at);

        LinearLayout.LayoutParams paramsGallery = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        imagesGallery.setLayoutParams(paramsGallery);

        String subTitle = getSubtitle(article.getSubTitle());
        String content = getContent(article.getContent());
        // Subtitle and content are joined into one HTML string; each part is empty when null or
        // the literal text null, so an article missing both passes an empty string.
        String html = subTitle + content;
        // HtmlParser fills layoutIFrame; the parser is kept so onDestroy can destroy it and
        // stopElements can reach its web views.
        htmlParser = new HtmlParser(html, this, DEVELOPER_KEY, color, layoutIFrame, deltaText);

        htmlParser.loadIFrame();

        tagHeader = article.getImages() != null && article.getImages().length >= 1 && article.getImages()[0] != null ? article.getImages()[0].getUrl() : "";
        // Skips the avatar load once onDestroy has run, since this can be reached from a late
        // network reply.
        if (!destroyed) {
            if (article.getAuthor() != null && article.getAuthor().getAvatar() != null && article.getAuthor().getAvatar().compareToIgnoreCase("") != 0) {
                Glide.with(this).load(article.getAuthor().getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgAvatarAuthorArticle);
            }
        }
        txtTitle.setText(Html.fromHtml(article.getTitle()));
        // topic is set only by getFeedInformation, so the load-by-id path shows an empty topic.
        txtTopic.setText(topic != null ? topic.getName().toUpperCase() : "");
        txtTopic.setLetterSpacing(1);
        txtTime.setText(format.format(date));
        txtNameAuthorArticle.setText(article.getAuthor() != null ? article.getAuthor().getName() : "");


        galleryView.addView(imagesGallery);

        View v = createNextArticle();
        View divider = createDivider();
        // The divider is added only together with a teaser, so an article without nextArticle gets
        // neither.
        if (v != null) {
            nextArticleLayout.addView(divider);
            nextArticleLayout.addView(v);
        }

    }

    /**
     * A full-width line in the divider color, one unit high after Utils.transformToPx converts it.
     */
    @NonNull
    private View createDivider() {
        LinearLayout layout = new LinearLayout(this);
        layout.setBackgroundColor(Utils.getColor(R.color.divider, getApplicationContext()));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) Utils.transformToPx(this, 1));
        layout.setLayoutParams(params);
        return layout;
    }

    /**
     * Returns null when there is no next article. The teaser text falls back to cleaned body
     * content when the subtitle is null, and its image box is 2:1 at screen width.
     */
    @Nullable
    private View createNextArticle() {
        View v = null;
        if (nextArticle != null) {

            String name = nextArticle.getSubTitle();
            if (nextArticle.getSubTitle() == null) {
                name = Utils.cleanText(nextArticle.getContent());
            }
            v = LayoutInflater.from(this).inflate(R.layout.next_article, null);

            TextView txtTitle = (TextView) v.findViewById(
                    R.id.txtTitleNextArticle), txtSubTitle = (TextView) v.findViewById(R.id.txtSubTitleNextArticle);
            SpacingTextView txtTopic = (SpacingTextView) v.findViewById(R.id.txtTopicNextArticle);
            ImageView imagePlay = (ImageView) v.findViewById(R.id.imgPlayNextArticle);
            // The int-only setTextAppearance exists from Android M; older versions need the
            // overload that takes a Context.
            if (Versions.hasMVersion()) {
                txtTopic.setTextAppearance(R.style.topic);
            } else {
                txtTopic.setTextAppearance(this, R.style.topic);
            }
            txtTopic.setText(getString(R.string.next_article));
            txtTopic.setLetterSpacing(1.5f);
            txtTopic.setTextColor(Color.parseColor("#424242"));
            txtTitle.setText(nextArticle.getTitle().trim());
            txtSubTitle.setText(name.trim());
            txtTitle.getViewTreeObserver().addOnGlobalLayoutListener(new OwnGlobalLayoutListener(txtTitle, txtSubTitle, 4));
            String imageUrl = nextArticle.getImages() != null && nextArticle.getImages().length >= 1 ? nextArticle.getImages()[0].getUrl() : "";
            imgNextArticle = (ImageView) v.findViewById(R.id.imgNextArticle);
            // The listener sits on the inflated teaser's own nextArticleLayout view, which onClick
            // handles by opening the next article.
            v.findViewById(R.id.nextArticleLayout).setOnClickListener(this);
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            int widthScreen = metrics.widthPixels;
            // Half the width keeps a 2:1 box, for example 1080 by 540 pixels.
            int altoImage = widthScreen / 2;
            // The play badge shows only when the next article's video has a length.
            if (nextArticle.getVideo() != null) {
                if (nextArticle.getVideo().getLength() != null) {
                    imagePlay.setVisibility(View.VISIBLE);
                }
            }

            // getImageDirection swaps in a downloaded copy of the image when one exists.
            Glide.with(this).load(getImageDirection(imageUrl)).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontTransform().override(widthScreen, altoImage).placeholder(R.drawable.placeholder)
                    .into(imgNextArticle);


            // These run after setTextAppearance, which sets the size from the style and would
            // otherwise drop the added deltaText.
            changeTextSize(txtTopic);
            changeTextSize(txtTitle, txtSubTitle);
        }
        return v;
    }

    /**
     * Maps null and the text null, in any letter case, to an empty string; getSubtitle does the
     * same for subtitles.
     */
    private String getContent(String content) {
        return content == null || content.compareToIgnoreCase("null") == 0 ? "" : content;
    }

    private String getSubtitle(String subTitle) {
        return subTitle == null || subTitle.compareToIgnoreCase("null") == 0 ? "" : subTitle;
    }

    /**
     * Adds deltaText pixels to each view's current size, for example 42 + 6 = 48 px; a second call
     * on the same view adds it again, so each view is adjusted once.
     */
    private void changeTextSize(TextView... textView) {
        for (TextView text : textView) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() + deltaText);
        }
    }


    /**
     * Releases the body parser, image loads, banner ads and the VideoView, then sets destroyed so
     * any late reply skips its Glide loads.
     */
    @Override
    protected void onDestroy() {


        if (htmlParser != null) {
            htmlParser.destroy();
        }
        // Only direct ImageView children of the body are cleared here; the headers, the teaser
        // image and the ad images are cleared in clearGlide.
        for (int i = 0; i < layoutIFrame.getChildCount(); i++) {
            if (layoutIFrame.getChildAt(i) instanceof ImageView) {
                Glide.clear(layoutIFrame.getChildAt(i));
            }
        }

        for (BannerAds bannerAds : listAds)
            bannerAds.destroy();
        listAds.clear();
        clearGlide();


        if (videoPlayer != null) {
            videoPlayer.stopPlayback();
            videoPlayer = null;
        }


        // Set before super.onDestroy; parseText and initToolbar test it before starting image
        // loads.
        destroyed = true;
        super.onDestroy();

    }

    /**
     * Stops the gallery and clears Glide targets; each is null-checked because imagesGallery and
     * imgNextArticle stay null when parseText never ran or no teaser was built.
     */
    private void clearGlide() {
        if (imagesGallery != null) {
            imagesGallery.stop();
        }
        if (header != null) {
            Glide.clear(header);
        }
        if (headerBody != null) {
            Glide.clear(headerBody);
        }

        if (imgNextArticle != null) {
            Glide.clear(imgNextArticle);
        }

        for (AdsViews adsViews : listOfAds) {
            adsViews.clearGlide();
        }
    }


    //region ReadDataInformation
    private void getFeedInformation() {
        // Reads the article, source, next article and color from extras. An absent article becomes
        // an empty ContentView so later reads of its fields do not meet a null article, and the
        // topic is the first category when it is non-null.
        Bundle bundle = getIntent().getExtras();
        article = bundle.getParcelable("article");
        if (article != null) {
            source = bundle.getString("source");
            nextArticle = bundle.getParcelable("nextArticle");

            // A missing color gives an empty string here, while the second branch gives null.
            color = bundle.getString("color", "");
            bundle.remove("isFromFeed");

        } else {
            source = getIntent().getStringExtra("source");
            article = getIntent().getParcelableExtra("article");
            nextArticle = getIntent().getParcelableExtra("nextArticle");

            color = getIntent().getStringExtra("color");
            getIntent().removeExtra("isFromFeed");

        }

        if (article == null) {
            article = new ContentView();
        }
        // Concatenation gives the id's text form, used for the saved record and the download
        // folder.
        idArticle = article.getId() + "";
        if (article.getCategories() != null) {
            if (article.getCategories().length >= 1 && article.getCategories()[0] != null) {
                topic = article.getCategories()[0];
            }
        }

    }

    /**
     * Requests the article again for the blocks shown under it; onResponse lays them out.
     */
    private void createRequest() {
        // Uses the activity itself as Callback, so the reply lands in onResponse, which adds the
        // blocks with putViews. Only onResume calls this, on the first show of the feed path.
        Retrofit adapter = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(ArticleRequest.CDN_URL).build();
        adapter.create(ArticleRequest.class).getArticle(article.getId()).enqueue(this);
    }

    /**
     * The save icon starts in the article's saved state; menu is kept so onResume can refresh it
     * after returning.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_article, menu);
        this.menu = menu;
        if (article != null) {
            menu.findItem(R.id.menuSave).setIcon(article.isSaved() ? R.drawable.top_saved : R.drawable.top_save);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns false in every case, which lets normal menu processing continue.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menuShared:
                // clickShare blocks a second chooser until onResume or a dismissed bottom sheet
                // sets it again.
                if (clickShare) {
                    shareInformation(article.getTitle(), article.getUrl());
                    clickShare = false;
                }
                break;
            case R.id.menuSave:
                // Remembered so the snackbar undo can flip this same item.
                this.item = item;
                savedElements(item, false);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs when the activity handles a configuration change itself; it recomputes the width
        // cap and the header placement on the existing views.
        changeSizeElements();
        Utils utils = new Utils(this);
        float dpWidth = utils.getWidthScreenOnDP();
        int criticalWidth = getResources().getInteger(R.integer.maxSize);

        if (article != null && article.getVideo() == null) {


            // Wide screens show the body copy of the header, half the capped width high plus a
            // 16-unit top pad. For example, with maxSize 600 and two pixels per unit, 1200 px
            // gives 600 + 32 = 632 px.
            if (dpWidth > criticalWidth) {
                ((AppBarLayout) findViewById(R.id.appbar)).setExpanded(true);
                int sizePx = (int) utils.transformToPx(criticalWidth);
                int altoPx = sizePx / 2;
                int sizeextra = (int) utils.transformToPx(16);
                LinearLayout.LayoutParams paramsLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, altoPx + sizeextra);
                imageLayoutBody.setVisibility(View.VISIBLE);
                imageLayoutBody.setPadding(0, sizeextra, 0, 0);
                imageLayout.setVisibility(View.GONE);
                imageLayoutBody.setLayoutParams(paramsLayout);
            } else {
                // Narrow screens show the header inside the collapsing toolbar, screen width by
                // half of it.
                int sizePx = utils.getWidthScreen();
                int altoPx = sizePx / 2;
                LinearLayout.LayoutParams paramsLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, altoPx);
                paramsLayout.setMargins(0, (int) utils.transformToPx(16), 0, 0);
                paramsLayout.height = altoPx;
                paramsLayout.width = sizePx;
                imageLayoutBody.setLayoutParams(paramsLayout);
                imageLayoutBody.setVisibility(View.GONE);
                imageLayout.setVisibility(View.VISIBLE);
                // The app bar is expanded only when the body sits at the top, so a rotation
                // mid-read keeps it collapsed.
                if (scrollArticle.getScrollY() == 0) {
                    ((AppBarLayout) findViewById(R.id.appbar)).setExpanded(true);
                } else {
                    ((AppBarLayout) findViewById(R.id.appbar)).setExpanded(false);
                }
            }

        } else {
            // Articles with a video show neither header; only the top padding changes with width.
            imageLayoutBody.setVisibility(View.GONE);
            imageLayout.setVisibility(View.GONE);
            if (dpWidth > criticalWidth) {
                scrollArticle.setPadding(0, (int) utils.transformToPx(16), 0, 0);
            } else {
                scrollArticle.setPadding(0, 0, 0, 0);
            }
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Caps the scrolling column at maxSize units, centred, when the screen is wider, and lets it
     * fill otherwise. The gallery and native ads are laid out again for the new width first;
     * imagesGallery is still null on the first call from onCreate.
     */
    private void changeSizeElements() {

        Utils utils = new Utils(this);
        int criticalWidth = getResources().getInteger(R.integer.maxSize);
        float dpWidth = utils.getWidthScreenOnDP();
        if (imagesGallery != null)
            imagesGallery.reloadView();
        reloadNativeAds(dpWidth);

        if (dpWidth > criticalWidth) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutScroll.getLayoutParams();
            params.width = utils.transformDpToPx(criticalWidth);
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            layoutScroll.setLayoutParams(params);
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutScroll.getLayoutParams();
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            layoutScroll.setLayoutParams(params);
        }

    }


    /**
     * Each entry is an AdsViews added by putViews, so the cast holds.
     */
    private void reloadNativeAds(float dpWidth) {
        for (View v : nativeAds) {
            ((AdsViews) v).reloadNativeAdsViews(dpWidth);
        }
    }

    /**
     * Toggles the saved state in the database first; only when that write reports success are the
     * icon, the download or delete service and the in-memory flag changed. fromSnackBar is true
     * for the undo action, which flips the state back without showing another snackbar.
     */
    private void savedElements(MenuItem item, boolean fromSnackBar) {
        DatabaseController controller = new DatabaseController(getApplicationContext());
        boolean isSaved = article.isSaved();
        isSaved = !isSaved;
        boolean edited = controller.saveArticle(idArticle, isSaved);
        String messageSaveArticle;
        if (edited) {
            String undo = getString(R.string.undo);
            if (isSaved) {
                // Saving hands the whole article to DownloadService; removing passes only its id
                // to DeleteService.
                final Intent i = new Intent(this, DownloadService.class);
                final Bundle bundle = new Bundle();
                bundle.putParcelable("article", article);
                item.setIcon(R.drawable.top_saved);
                getAnalytics().saveArticle("Article", true);
                i.putExtras(bundle);
                startService(i);
                if (!fromSnackBar) {
                    Snackbar.make(findViewById(R.id.mainElement), getString(R.string.article_saved),
                            Snackbar.LENGTH_LONG).setAction(undo, this).show();
                }

            } else {
                item.setIcon(R.drawable.top_save);
                Intent i = new Intent(this, DeleteService.class);
                i.putExtra("articleId", article.getId() + "");
                getAnalytics().saveArticle("Article", false);
                startService(i);
                if (!fromSnackBar)
                    Snackbar.make(findViewById(R.id.mainElement), getString(R.string.article_deleted),
                            Snackbar.LENGTH_LONG).setAction(undo, this).show();
            }

            // The flag flips only on a successful write, so a failed write leaves both icon and
            // flag as they were.
            article.setSaved(isSaved);
        } else {
            messageSaveArticle = getString(R.string.problemSavedElement);
            Toast.makeText(this, messageSaveArticle, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up every view used later; it must run before initToolbar, setVideoLayout, parseText
     * and changeSizeElements.
     */
    private void initComponents() {
        bottomSheet = (BottomSheetLayout) findViewById(R.id.bottomsheetArticle);
        nextArticleLayout = (LinearLayout) findViewById(R.id.nextArticleLayout);
        scrollArticle = (NestedScrollView) findViewById(R.id.scrollArticle);
        layoutIFrame = (LinearLayout) findViewById(R.id.layoutIFrame);
        galleryView = (LinearLayout) findViewById(R.id.galleryView);
        otherViewsLayout = (LinearLayout) findViewById(R.id.otherViewsLayout);
        imageLayout = (RelativeLayout) findViewById(R.id.imageLayout);
        imageLayoutBody = (RelativeLayout) findViewById(R.id.imageLayoutBody);

        layoutScroll = (LinearLayout) findViewById(R.id.layoutScroll);
        txtTitle = (TextView) findViewById(R.id.txtTitle);

        txtTopic = (SpacingTextView) findViewById(R.id.txtTopic);
        txtTime = (TextView) findViewById(R.id.txtTime);
        txtNameAuthorArticle = (TextView) findViewById(R.id.txtNameAuthorArticle);
        imgAvatarAuthorArticle = (ImageView) findViewById(R.id.imgAvatarAuthorArticle);
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        toolbar = (Toolbar) findViewById(R.id.anim_toolbar);
        header = (ImageView) findViewById(R.id.headerArticle);
        headerBody = (ImageView) findViewById(R.id.headerArticleBody);
        imageDegrade = (ImageView) findViewById(R.id.imageDegrade);
        videoPlayer = (VideoView) findViewById(R.id.videoPlayer);
        youtubeLayout = (LinearLayout) findViewById(R.id.youtubeLayoutPrincipal);

        collapsingToolbarLayout.setTitle("");
        // Text sizes are adjusted once here; another call would add deltaText again.
        changeTextSize(txtTime, txtTitle, txtNameAuthorArticle);
        changeTextSize(txtTopic);

    }

    //region TOOLBAR


    private void initToolbar() {

        // A failure setting the toolbar is swallowed; the later branches then fall back to
        // getActionBar or skip action bar setup.
        try {
            setSupportActionBar(toolbar);
        } catch (Throwable t) {
        }

        String urlArticle = article.getImages() != null && article.getImages().length >= 1 && article.getImages()[0] != null ? article.getImages()[0].getUrl() : "";
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int anchoPx = metrics.widthPixels;
        // The header box is 2:1 at screen width, for example 1080 by 540 pixels.
        int altoPx = anchoPx / 2;
        Utils utils = new Utils(this);
        float dpWidth = utils.getWidthScreenOnDP();
        int criticalWidth = getResources().getInteger(R.integer.maxSize);
        int sizeextra = (int) utils.transformToPx(16);
        // On wide screens the header moves into the body at half the capped width plus a 16-unit
        // top pad; on narrow ones it stays in the collapsing toolbar.
        if (dpWidth > criticalWidth) {
            //Main Parent Layout
            ViewGroup.LayoutParams paramsLayout = imageLayoutBody.getLayoutParams();
            paramsLayout.height = (int) ((utils.transformToPx(criticalWidth) / 2) + sizeextra);
            paramsLayout.width = ViewGroup.LayoutParams.MATCH_PARENT;
            imageLayoutBody.setLayoutParams(paramsLayout);
            imageLayoutBody.setPadding(0, sizeextra, 0, 0);
            imageLayout.setVisibility(View.GONE);
            imageLayoutBody.setVisibility(View.VISIBLE);
        } else {
            //Main Parent Layout
            ViewGroup.LayoutParams paramsLayout = imageLayoutBody.getLayoutParams();
            paramsLayout.height = altoPx;
            paramsLayout.width = anchoPx;
            imageLayoutBody.setLayoutParams(paramsLayout);
            imageLayoutBody.setPadding(0, sizeextra, 0, 0);
            imageLayout.setVisibility(View.VISIBLE);
            imageLayoutBody.setVisibility(View.GONE);
        }


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(anchoPx, altoPx);

        if (!destroyed) {
            // The same image loads into both headers, so a later width change only toggles
            // visibility in onConfigurationChanged.
            Glide.with(this).load(getImageDirection(urlArticle)).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontTransform().placeholder(R.drawable.placeholder).override(anchoPx, altoPx)
                    .into(header);
            Glide.with(this).load(getImageDirection(urlArticle)).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontTransform().placeholder(R.drawable.placeholder).override(anchoPx, altoPx)
                    .into(headerBody);
        }
        header.setScaleType(ImageView.ScaleType.CENTER_CROP);
        header.setLayoutParams(params);
        header.setOnClickListener(this);

        headerBody.setScaleType(ImageView.ScaleType.CENTER_CROP);
        headerBody.setLayoutParams(params);
        headerBody.setOnClickListener(this);
        // setColors needs color, which both start paths set before this runs.
        setColors();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_back);
            getSupportActionBar().show();
            // An empty state set matches every state, so the added animator sets the action bar's
            // elevation to 20 whatever state the app bar is in.
            if (Versions.hasLollipop()) {
                AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
                StateListAnimator animator = appBarLayout.getStateListAnimator();

                animator.addState(new int[0], ObjectAnimator.ofFloat(getSupportActionBar(), "elevation", 20));

                appBarLayout.setStateListAnimator(animator);
            }

        } else if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().show();
        }
    }

    //endregion
    private void setVideoLayout() {

        // Chooses the player: a URL containing youtube or youtu.be uses the YouTube fragment, any
        // other URL the VideoView, and an RSS feed the VideoView after RequestRss picks a stream.
        // Without a video both player containers are hidden. The URL and feed checks are separate,
        // so an article with both runs both blocks.
        Utils utils = new Utils(this);
        float dpWidth = utils.getWidthScreenOnDP();
        int criticalWidth = getResources().getInteger(R.integer.maxSize);

        if (article.getVideo() != null && article.getVideo().getUrl() != null) {

            // Both calls put the body at the top so the player is in view.
            scrollArticle.setScrollY(0);
            scrollArticle.scrollTo(0, 0);
            if (article.getVideo().getUrl().contains("youtube") || article.getVideo().getUrl().contains("youtu.be")) {
                imageLayout.setVisibility(View.GONE);
                imageLayoutBody.setVisibility(View.GONE);
                findViewById(R.id.videoSurfaceContainerPrincipal).setVisibility(View.GONE);
                youtubeLayout.setVisibility(View.VISIBLE);

                Log.e("Video ", "Youtube");
                Log.e("Url ", article.getVideo().getUrl());
                YouTubePlayerSupportFragment youTubePlayerFragment = (YouTubePlayerSupportFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.youTubePlayerFragment);
                // Initialization is asynchronous; onInitializationSuccess loads the video and
                // wires the controls.
                youTubePlayerFragment.initialize(DEVELOPER_KEY, this);

                // The full URL is kept until onInitializationSuccess reduces it to a video id.
                videoElement = article.getVideo().getUrl();


                youtubeControls = getLayoutInflater().inflate(R.layout.media_controller, null);
                ((TextView) youtubeControls.findViewById(R.id.txtCurrentTime))
                        .setText(R.string.zeroTime);
                ((TextView) youtubeControls.findViewById(R.id.txtTotalTime))
                        .setText(R.string.zeroTime);
                // The controls go in at child index 1 of the YouTube container.
                youtubeLayout.addView(youtubeControls, 1);

                txtActualTime = (TextView) youtubeControls.findViewById(R.id.txtCurrentTime);
                bar = (SeekBar) youtubeControls.findViewById(R.id.progresVideo);
                bar.setOnSeekBarChangeListener(this);
                // Routes play, full-screen and seek-bar events to the YouTube player.
                isYoutubePlayer = true;
            } else {
                imageLayout.setVisibility(View.GONE);
                // The VideoView prepares asynchronously, and onPrepared starts playback.
                initPlayer(article.getVideo().getUrl());

                getControls();

                youtubeLayout.setVisibility(View.GONE);
            }
            if (dpWidth > criticalWidth) {
                //Main Parent Layout
                ViewGroup.LayoutParams paramsLayout = findViewById(R.id.videoSurfaceContainerPrincipal).getLayoutParams();
                // The video is 16:9 at the capped width in pixels, with 32 dp added for the
                // controls. For example, 600 dp at density 2 is 1200 px, which gives 675 px for the
                // video and 675 plus 64 px for the container.
                paramsLayout.height = ((utils.transformDpToPx(criticalWidth) * 9) / 16) + utils.transformDpToPx(32);
                findViewById(R.id.videoSurfaceContainerPrincipal).setLayoutParams(paramsLayout);
                //Layout in the center
                LinearLayout.LayoutParams paramsChildLayout = (LinearLayout.LayoutParams) findViewById(R.id.videoSurfaceContainer).getLayoutParams();
                paramsChildLayout.height = (utils.transformDpToPx(criticalWidth) * 9) / 16;
                findViewById(R.id.videoSurfaceContainer).setLayoutParams(paramsChildLayout);
                //Video
                RelativeLayout.LayoutParams paramsVideoLayout = (RelativeLayout.LayoutParams) videoPlayer.getLayoutParams();
                paramsVideoLayout.height = (utils.transformDpToPx(criticalWidth) * 9) / 16;
                videoPlayer.setLayoutParams(paramsVideoLayout);
                //Scroll parent
                CoordinatorLayout.LayoutParams paramsScroll = (CoordinatorLayout.LayoutParams) scrollArticle.getLayoutParams();
                paramsScroll.topMargin = (int) utils.transformToPx(16);
                scrollArticle.setLayoutParams(paramsScroll);
                scrollArticle.setPadding(0, (int) utils.transformToPx(16), 0, 0);
            }
        }

        // The feed case hides both headers and adds the controls now; the stream URL arrives later
        // through RequestRss.
        if (article.getVideo() != null && article.getVideo().getRss() != null) {

            imageLayout.setVisibility(View.GONE);
            imageLayoutBody.setVisibility(View.GONE);
            Log.e("Video ", "Rss");
            createRequestRss();
            getControls();

            youtubeLayout.setVisibility(View.GONE);

            if (dpWidth > criticalWidth) {
                //Main Parent Layout
                ViewGroup.LayoutParams paramsLayout = findViewById(R.id.videoSurfaceContainerPrincipal).getLayoutParams();
                paramsLayout.height = ((utils.transformDpToPx(criticalWidth) * 9) / 16) + utils.transformDpToPx(32);
                findViewById(R.id.videoSurfaceContainerPrincipal).setLayoutParams(paramsLayout);
                //Layout in the center
                LinearLayout.LayoutParams paramsChildLayout = (LinearLayout.LayoutParams) findViewById(R.id.videoSurfaceContainer).getLayoutParams();
                paramsChildLayout.height = (utils.transformDpToPx(criticalWidth) * 9) / 16;
                findViewById(R.id.videoSurfaceContainer).setLayoutParams(paramsChildLayout);
                //Video
                RelativeLayout.LayoutParams paramsVideoLayout = (RelativeLayout.LayoutParams) videoPlayer.getLayoutParams();
                paramsVideoLayout.height = (utils.transformDpToPx(criticalWidth) * 9) / 16;
                videoPlayer.setLayoutParams(paramsVideoLayout);
                scrollArticle.setPadding(0, (int) utils.transformToPx(16), 0, 0);
            }


        }

        if (article.getVideo() == null) {
            youtubeLayout.setVisibility(View.GONE);
            findViewById(R.id.videoSurfaceContainerPrincipal).setVisibility(View.GONE);
        }
    }

    /**
     * Adds the controls row, 36 units high, at child index 1 of the VideoView container and routes
     * events to the VideoView. The button shows pause because playback starts by itself in
     * onPrepared, which is also where the play and full-screen listeners are attached.
     */
    private void getControls() {
        youtubeControls = getLayoutInflater().inflate(R.layout.media_controller, null);
        ((TextView) youtubeControls.findViewById(R.id.txtCurrentTime))
                .setText(R.string.zeroTime);
        ((TextView) youtubeControls.findViewById(R.id.txtTotalTime))
                .setText(getString(R.string.zeroTime));
        ((LinearLayout) findViewById(R.id.videoSurfaceContainerPrincipal)).addView(youtubeControls, 1);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) Utils.transformToPx(this, 36));

        youtubeControls.setLayoutParams(params);

        txtActualTime = (TextView) youtubeControls.findViewById(R.id.txtCurrentTime);
        bar = (SeekBar) youtubeControls.findViewById(R.id.progresVideo);
        bar.setOnSeekBarChangeListener(this);
        isYoutubePlayer = false;
        ((ImageView) youtubeControls.findViewById(R.id.imgPlay))
                .setImageResource(R.drawable.pause);

    }

    @Override
    public void onBackPressed() {

        // Back first leaves YouTube full screen; if the player call throws, the screen closes
        // instead.
        if (isYoutubeFullScreen) {
            try {

                if (youtubePlayer != null)
                    youtubePlayer.setFullscreen(false);

            } catch (Exception ex) {
                header.setOnClickListener(null);
                headerBody.setOnClickListener(null);

                overridePendingTransition(R.anim.zoom_in_animation, R.anim.translate_left_to_rigth_animation);
                finish();
            }
        } else {
            // A screen opened through an action starts MainActivity before finishing instead of
            // returning to the previous screen.
            if (isfromNotification) {
                header.setOnClickListener(null);
                headerBody.setOnClickListener(null);
                Intent i = new Intent(this, MainActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.zoom_in_animation, R.anim.translate_left_to_rigth_animation);
                finish();
            } else {
                // A read is reported only after five seconds open: leaving after 7 s reports it
                // and after 3 s does not. Zero means the next-article tap already reported it.
                if (millisOpenArticle != 0 && (System.currentTimeMillis() - millisOpenArticle) >= 5000) {
                    getAnalytics().readArticle(source);
                }
                // Header listeners are removed before leaving, so a tap during the exit animation
                // cannot open the image viewer.
                header.setOnClickListener(null);
                headerBody.setOnClickListener(null);
                super.onBackPressed();
                overridePendingTransition(R.anim.zoom_in_animation, R.anim.translate_left_to_rigth_animation);
            }
        }

    }


    //region onClick
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {

        // Dispatches by view id. The headers, teaser, snackbar undo, ranking rows, player controls
        // and sponsored ad have their own cases; any other view id is treated as an image whose
        // tag holds the URL to show.
        switch (v.getId()) {
            case R.id.headerArticle:
            case R.id.headerArticleBody:
                Intent i = new Intent(this, ImageDetailActivity.class);
                i.putExtra("article", article);
                i.putExtra("urlImage", tagHeader);
                // From Jelly Bean the viewer scales up from the tapped view's bounds.
                if (Versions.hasJellyBean()) {
                    ActivityOptions options =
                            ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
                    startActivity(i, options.toBundle());
                } else {
                    startActivity(i);
                }
                getAnalytics().viewArticleImage("header");
                break;
            case R.id.nextArticleLayout:
            case R.id.imgNextArticle:
                // Reports the read if the article was open five seconds, then zeroes the start
                // time so onBackPressed does not report it again.
                if ((System.currentTimeMillis() - millisOpenArticle) >= 5000) {
                    getAnalytics().readArticle(source);
                }

                millisOpenArticle = 0;

                ContentView nextNextArticle = null;
                if (nextArticle != null) {
                    DatabaseController controller = new DatabaseController(getApplicationContext());
                    // The article after the next one is looked up through DatabaseController so
                    // the new screen gets its own teaser.
                    nextNextArticle = controller.getNextArticle(nextArticle.getId());
                }

                // The new screen has no action and no haveArticle extra, so it opens on the feed
                // path with these extras; this one finishes so screens do not stack.
                Intent nextArticleIntent = new Intent(this, ArticleActivity.class);
                nextArticleIntent.putExtra("article", nextArticle);
                nextArticleIntent.putExtra("source", "next_article");
                nextArticleIntent.putExtra("nextArticle", nextNextArticle);
                nextArticleIntent.putExtra("haveImage", false);
                nextArticleIntent.putExtra("isFromFeed", false);
                nextArticleIntent.putExtra("color", color);
                startActivity(nextArticleIntent);

                String topic = article.getCategories() != null && article.getCategories().length > 0 ? article.getCategories()[0].getName() : "";
                openArticle("next_article", topic);
                overridePendingTransition(R.anim.translate_rigth_to_left_animation, R.anim.zoom_out_animation);
                finish();

                break;
            case R.id.snackbar_action:
                savedElements(item,true);
                break;

            case R.id.rankedView:
                // clickMostView lets one ranked row open per resume, since this screen finishes
                // right after.
                if (clickMostView) {
                    DatabaseController controller = new DatabaseController(getApplicationContext());
                    // The ranked row's tag is its index into rankedArticles as decimal text. For
                    // example, tag "3" opens rankedArticles.get(3) and passes entry 4 as the next
                    // article when it exists.
                    int rankedIndex = Integer.parseInt(v.getTag().toString());
                    ContentView rankedArticle = rankedArticles.get(rankedIndex);
                    ContentView rankedNextArticle = null;

                    if ((rankedIndex+1) < rankedArticles.size()){
                        rankedNextArticle = rankedArticles.get(rankedIndex+1);
                    }
                    // The saved flag is taken from the database rather than the ranking reply
                    // before the article is passed on.
                    boolean isSaved = controller.isSavedArticle(rankedArticle.getId());
                    rankedArticle.setSaved(isSaved);

                    Intent rankedIntent = new Intent(this, ArticleActivity.class);
                    rankedIntent.putExtra("source", "Ranking");
                    rankedIntent.putExtra("haveImage", false);
                    rankedIntent.putExtra("isFromFeed", false);
                    rankedIntent.putExtra("article", rankedArticle);
                    rankedIntent.putExtra("nextArticle", rankedNextArticle);
                    rankedIntent.putExtra("color", color);
                    //Envio de Articulo a siguiente activity
                    startActivity(rankedIntent);
                    String topicRanked = article.getCategories() != null && article.getCategories().length > 0 ? article.getCategories()[0].getName() : "";
                    openArticle("Ranking", topicRanked);
                    overridePendingTransition(R.anim.translate_rigth_to_left_animation, R.anim.zoom_out_animation);
                    clickMostView = false;
                    finish();
                }

                break;
            case R.id.imgPlay:

                if (isYoutubePlayer) {

                    // Player calls are wrapped and any exception is only logged.
                    try {

                        if (youtubePlayer.isPlaying()) {
                            ((ImageView) v).setImageResource(R.drawable.pause);
                            youtubePlayer.pause();
                            com.torreren.cl.utils.Configuration configuration = new com.torreren.cl.utils.Configuration();
                            configuration.onUX();
                        } else {
                            ((ImageView) v).setImageResource(R.drawable.play);
                            youtubePlayer.play();
                        }
                    } catch (Exception ex) {
                        Log.e("Database", "Database");
                    }
                } else {
                    // For the VideoView, pausing cancels the progress task; resuming replaces it
                    // with a fresh one so only one polls.
                    if (videoPlayer.isPlaying()) {
                        if (asyncVideoViewProgress != null) {
                            asyncVideoViewProgress.cancel(true);
                            asyncVideoViewProgress = null;
                        }
                        ((ImageView) v).setImageResource(R.drawable.play);
                        videoPlayer.pause();

                    } else {
                        if (asyncVideoViewProgress != null) {
                            asyncVideoViewProgress.cancel(true);
                            asyncVideoViewProgress = null;
                        }
                        asyncVideoViewProgress = new VideoViewProgress();
                        if (Versions.hasHoneycomb()) {
                            asyncVideoViewProgress.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            asyncVideoViewProgress.execute();
                        }

                        ((ImageView) v).setImageResource(R.drawable.pause);
                        videoPlayer.start();

                        com.torreren.cl.utils.Configuration configuration = new com.torreren.cl.utils.Configuration();
                        configuration.onUX();

                    }
                }


                break;
            case R.id.imgFullScreen:
                if (isYoutubePlayer) {
                    try {
                        int flags = youtubePlayer.getFullscreenControlFlags();
                        // Drop full-screen control flag 1
                        flags &= ~1;
                        youtubePlayer.setFullscreenControlFlags(flags);

                        youtubePlayer.setFullscreen(true);
                    } catch (Exception ex) {
                        Log.e("Database", "Database");
                    }

                } else {
                    // Other players open VideoActivity at the current position, with the stream
                    // URL from the button's tag.
                    Intent videoIntent = new Intent(this, VideoActivity.class);
                    try {
                        // This branch runs only when isYoutubePlayer is false, so the VideoView
                        // position is the one read; a throw falls back to zero.
                        seekToElement = isYoutubePlayer ? youtubePlayer.getCurrentTimeMillis() : videoPlayer.getCurrentPosition();
                    } catch (Exception ex) {
                        seekToElement = 0;
                    }
                    // VideoActivity starts at this position and returns its own position through
                    // onActivityResult with request code VIDEO_ELEMENT.
                    videoIntent.putExtra("position", seekToElement);
                    videoIntent.putExtra("url", v.getTag().toString());
                    if (Versions.hasJellyBean()) {
                        ActivityOptions options =
                                ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
                        startActivityForResult(videoIntent, VIDEO_ELEMENT, options.toBundle());
                    } else {
                        startActivityForResult(videoIntent, VIDEO_ELEMENT);
                    }
                }
                break;

            case R.id.imgPromotedAds:
                getAnalytics().sponsoredArticles(article.getTitle());
                break;

            default:
                Intent imageIntent = new Intent(this, ImageDetailActivity.class);
                imageIntent.putExtra("article", article);
                imageIntent.putExtra("urlImage", v.getTag().toString());
                if (Versions.hasJellyBean()) {
                    ActivityOptions options =
                            ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
                    startActivity(imageIntent, options.toBundle());
                } else {
                    startActivity(imageIntent);
                }
                getAnalytics().viewArticleImage("Gallery");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCodeParam, int resultCodeParam,
                                    Intent intent) {
        super.onActivityResult(requestCodeParam, resultCodeParam, intent);
        // Takes back the position VideoActivity reached. The extra is read twice with -1 as the
        // not-present mark, and a found position is kept in seekToElement for the next onPrepared
        // or onLoaded.
        if (requestCodeParam == VIDEO_ELEMENT) {
            // Make sure the request was successful
            if (resultCodeParam == RESULT_OK) {
                // Resume playback where the full-screen player stopped
                int currentPosition = intent.getIntExtra("currentPosition", -1);
                if (currentPosition == -1) {
                    currentPosition = intent.getExtras().getInt("currentPosition", -1);
                }
                if (currentPosition != -1) {
                    seekToElement = currentPosition;
                }
            }
        }

    }

    //endRegion

    @Override
    public void onPause() {

        // Records and blanks the body web views before the video and pollers stop; onResume loads
        // them again.
        stopElements();


        if (videoPlayer != null) {
            if (videoPlayer.isPlaying()) {
                // Playback is stopped, not paused.
                videoPlayer.stopPlayback();
            }
        }

        if (asyncProgress != null) {
            asyncProgress.cancel(true);
            asyncProgress = null;
        }

        if (asyncVideoViewProgress != null) {
            asyncVideoViewProgress.cancel(true);
            asyncVideoViewProgress = null;
        }
        // From here on onResume takes the returning branch.
        isFirstTime = false;

        if (youtubeControls != null) {
            // The control listeners are removed while paused and are attached again in onPrepared,
            // onInitializationSuccess or, for a YouTube player already initialized, onResume.
            youtubeControls.findViewById(R.id.imgPlay).setOnClickListener(null);
            youtubeControls.findViewById(R.id.imgFullScreen).setTag(videoElement);
            youtubeControls.findViewById(R.id.imgFullScreen).setOnClickListener(null);
        }
        super.onPause();
    }

    /**
     * Records each web view's URL in listUrl and then loads about:blank to stop its content.
     */
    private void stopElements() {
        // listUrl is only appended here and cleared in loadWebViews, so one pause per resume keeps
        // its indexes aligned with getWebViews.
        if (listUrl == null) {
            listUrl = new ArrayList<>();
        }
        if (htmlParser != null) {
            ArrayList<CustomWebView> websViews = htmlParser.getWebViews();
            if (websViews != null) {
                if (websViews.size() > 0) {
                    for (WebView webView : websViews) {
                        // The URL is read before about:blank replaces it.
                        listUrl.add(webView.getUrl());
                        webView.clearCache(true);
                        webView.clearHistory();
                        webView.loadUrl("about:blank");
                    }
                }
            }
        }
    }

    /**
     * Loads again in each web view the URL that the last stopElements kept for it.
     */
    private void loadWebViews() {
        // The i-th saved URL goes back to the i-th web view, matching the order stopElements used.
        for (int i = 0; i < listUrl.size(); i++) {
            htmlParser.getWebViews().get(i).loadUrl(listUrl.get(i));
        }
        listUrl.clear();
    }



    /**
     * Adds a divider, then one view per block in reply order: ranking lists, banner ads and native
     * ads. Other types add nothing, but id still counts them. It runs once per screen, from
     * onResponse on the feed path or GetCompleteArticle on the load-by-id path.
     */
    private void putViews(MainResponse[] views) {

        LinearLayout divider = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) Utils.transformToPx(this, 1));
        divider.setLayoutParams(params);
        divider.setBackgroundColor(Utils.getColor(R.color.divider, getApplicationContext()));
        otherViewsLayout.addView(divider);
        for (MainResponse element : views) {
            switch (element.getType()) {
                case "ranking":
                    View v = new MostViewsView(this, element.getContent(), position, this);
                    // position is the running offset of ranking rows within rankedArticles, so
                    // row tags from every ranking block index one shared list. For example, a
                    // first block of 5 articles takes indexes 0 to 4, and a second block starts at
                    // 5.
                    rankedArticles.addAll(Arrays.asList(element.getContent()));
                    position += element.getContent().length;
                    if (Versions.hasHoneycomb()) {
                        // Writes the ranked articles through InsertArticleElement off the main
                        // thread.
                        new InsertArticleElement().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, element.getContent());
                    } else {
                        new InsertArticleElement().execute(element.getContent());
                    }
                    // Margins and padding are changed after addView, when the LinearLayout has
                    // given the view LinearLayout params, so the cast holds.
                    otherViewsLayout.addView(v);
                    ((LinearLayout.LayoutParams) v.getLayoutParams()).bottomMargin = 0;
                    v.setPadding(0,0,0,0);
                    break;
                case "banner_ad":
                    // The provider fills this empty layout; the returned ad joins listAds so
                    // onResume, onPaused and onDestroy can resume, pause and destroy it.
                    LinearLayout layout = new LinearLayout(this);
                    BannerAdsProvider bannerAdsProvider = new BannerAdsProvider(this, layout,
                            element.getAd_unit_android_mopub(), "", 1, "YOUR_FACEBOOK_PLACEMENT_ID");
                    BannerAds bannerAds = bannerAdsProvider.loadAds(element.getAd_network());
                    listAds.add(bannerAds);
                    otherViewsLayout.addView(layout);
                    break;
                case "native_ad":
                    // Each native ad gets the running block id and the article color; it joins
                    // nativeAds for width reloads and listOfAds for Glide cleanup.
                    View view = new AdsViews(this, element.getSize(), id, color, element.getAd_network(),
                            element.getAd_unit_android_fb(), element.getAd_unit_android_google_dfp());
                    otherViewsLayout.addView(view);
                    nativeAds.add(view);
                    ((LinearLayout.LayoutParams) view.getLayoutParams()).bottomMargin = 0;
                    ((LinearLayout.LayoutParams) view.getLayoutParams()).topMargin = 0;
                    listOfAds.add((AdsViews) view);
                    break;
            }
            id++;

        }
    }

    /**
     * On the first show of the feed path, requests the blocks under the article. On a return,
     * rereads the saved flag, updates the icon and reloads the web views. Each time, banner ads
     * resume, YouTube controls are wired again, the one-shot guards reset and a page view is
     * logged.
     */
    @Override
    protected void onResume() {


        if (!isFirstTime && article != null) {
            DatabaseController controller = new DatabaseController(getApplicationContext());
            boolean isSaved = controller.isSavedArticle(article.getId());
            article.setSaved(isSaved);
            if (menu != null)
                menu.findItem(R.id.menuSave).setIcon(article.isSaved() ? R.drawable.top_saved : R.drawable.top_save);
            loadWebViews();
        } else {
            if (!isfromNotification && !isfromNotificationActivity)
                createRequest();
        }
        for (BannerAds bannerAds : listAds) {
            bannerAds.resume();
        }
        // Only an initialized YouTube player has its controls rewired here; the VideoView path
        // wires them in onPrepared.
        if (youtubePlayer != null) {
            youtubeControls.findViewById(R.id.imgPlay).setOnClickListener(this);
            youtubeControls.findViewById(R.id.imgFullScreen).setOnClickListener(this);
        }


        clickShare = true;
        clickMostView = true;
        getAnalytics().pageView();
        super.onResume();
    }

    /**
     * Pulls the video id from a youtube.com watch, v, embed or user link or a youtu.be short link;
     * the id runs up to the first &, # or ?. A watch link with extra query parameters gives only
     * the text between v= and the first &. Text that does not match, such as a bare id, is
     * returned unchanged.
     */
    private String clearVideoElement(String videoUrl) {

        String pattern = "(?:http://|https://)(?:www\\.)?youtu(?:\\.be/|be\\.com/(?:watch\\?v=|v/|embed/|user/(?:[\\w#]+/)+))([^&#?\n]+)";
        Pattern regex = Pattern.compile(pattern);
        Matcher regexMatcher = regex.matcher(videoUrl);
        if (regexMatcher.find()) {
            return regexMatcher.group(1);
        }
        return videoUrl;
    }

    //region YouTubeListeners
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // wasRestored is true when the player was restored with its previous state. The video is only
        // loaded, and the custom controls only wired, on a fresh initialization.
        if (!wasRestored) {
            // Any exception while loading or wiring is only logged, leaving the controls unwired.
            try {
                youtubePlayer = player;
                // The chromeless style hides the player's own controls, so the custom row drives
                // it.
                youtubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);

                videoElement = clearVideoElement(videoElement);

                player.loadVideo(videoElement);

                // Only state changes are listened to now; onVideoStarted adds the playback
                // listener.
                player.setPlayerStateChangeListener(this);
                youtubeControls.findViewById(R.id.imgPlay).setOnClickListener(this);
                youtubeControls.findViewById(R.id.imgFullScreen).setTag(videoElement);
                youtubeControls.findViewById(R.id.imgFullScreen).setOnClickListener(this);
                youtubePlayer.setOnFullscreenListener(this);
            } catch (Exception ex) {
                Log.e("Exception", "Exception");
            }
        }
    }

    /**
     * On failure youtubePlayer stays null, so onResume and the seek bar skip the YouTube branch.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
    }


    @Override
    public void onLoading() {

    }

    @Override
    public void onLoaded(String videoId) {
        // Restores a position from onActivityResult, starts play and writes the duration as
        // minutes and seconds: 754,000 ms gives 12 minutes and 34 seconds, shown as 12:34.
        if (youtubePlayer != null) {
            if (seekToElement != 0) {
                youtubePlayer.seekToMillis(seekToElement);
            }
            youtubePlayer.play();
            long millis = 0;
            if (youtubePlayer != null) {
                millis = youtubePlayer.getDurationMillis();
            }
            Log.e("Milisegundo", millis + "");
            String hms = String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(millis),
                    TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1));
            ((TextView) findViewById(R.id.txtTotalTime)).setText(hms);
        }
    }

    @Override
    public void onAdStarted() {

    }

    @Override
    public void onVideoStarted() {

        // The playback listener is added once the video starts, so onPlaying, onPaused and
        // onStopped run only after this.
        if (youtubePlayer != null) {
            com.torreren.cl.utils.Configuration configuration = new com.torreren.cl.utils.Configuration();
            configuration.onUX();
            youtubePlayer.setPlaybackEventListener(this);
        }
    }

    @Override
    public void onVideoEnded() {
        com.torreren.cl.utils.Configuration configuration = new com.torreren.cl.utils.Configuration();
        configuration.onExitUX();
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason errorReason) {
        com.torreren.cl.utils.Configuration configuration = new com.torreren.cl.utils.Configuration();
        configuration.onExitUX();
    }

    @Override
    public void onPlaying() {

        Log.e("Playing", "playing");
        ((ImageView) youtubeControls.findViewById(R.id.imgPlay))
                .setImageResource(R.drawable.pause);

        // Each play restarts the polling task, cancelling the old one first so only one runs.
        if (asyncProgress != null) {
            asyncProgress.cancel(true);
            asyncProgress = null;
        }
        asyncProgress = new YoutubeProgres();
        if (Versions.hasHoneycomb()) {
            asyncProgress.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            asyncProgress.execute();
        }
    }

    @Override
    public void onPaused() {
        if (asyncProgress != null) {
            asyncProgress.cancel(true);
            asyncProgress = null;
        }
        // Pausing the video also pauses the banner ads.
        for (BannerAds bannerAds : listAds) {
            bannerAds.pause();
        }
        ((ImageView) youtubeControls.findViewById(R.id.imgPlay))
                .setImageResource(R.drawable.play);
    }

    @Override
    public void onStopped() {
        if (asyncProgress != null) {
            asyncProgress.cancel(true);
            asyncProgress = null;
        }
        ((ImageView) youtubeControls.findViewById(R.id.imgPlay))
                .setImageResource(R.drawable.play);
    }

    @Override
    public void onBuffering(boolean isBuffering) {

    }

    @Override
    public void onSeekTo(int newPositionMillis) {

    }

    //endRegion

    private void initPlayer(String url) {

        // Sets the stream and listeners on the VideoView; preparation is asynchronous and ends in
        // onPrepared. A null URL or missing VideoView shows an error toast, and video keeps the
        // URL for the full-screen button's tag.
        if (url != null && videoPlayer != null) {
            video = url;
            try {
                final Uri src = Uri.parse(url);
                videoPlayer.setVideoURI(src);
                videoPlayer.setOnPreparedListener(this);
                videoPlayer.setOnCompletionListener(this);

            } catch (IllegalArgumentException ex) {
                Log.e("Exception", "IlegarArgumentException");
            } catch (SecurityException ex) {
                Log.e("Exception", "SecurityException");
            } catch (IllegalStateException ex) {
                Log.e("Exception", "IllegalStateException");
            }
        } else {
            Toast.makeText(this, "Error en la conexion al video", Toast.LENGTH_SHORT).show();
        }

    }

    //region MediaPlayerListeners


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The pollers write progress as a percent of the duration, and this reverses it: 25 on a
        // 200,000 ms video seeks to 50,000 ms.
        int progress = (seekBar.getProgress());
        if (isYoutubePlayer && youtubePlayer != null) {
            int totalDuration = youtubePlayer.getDurationMillis();

            final int currentPosition = progress * totalDuration / 100;

            youtubePlayer.seekToMillis(currentPosition);
        } else {
            if (videoPlayer != null) {
                int totalDuration = videoPlayer.getDuration();

                final int currentPosition = progress * totalDuration / 100;
                videoPlayer.seekTo(currentPosition);
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false tells MediaPlayer the error was not handled, so the completion listener
        // runs next.
        return false;
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        // Full screen uses the player's own controls; leaving it goes back to chromeless with the
        // custom row.
        if (youtubePlayer != null) {
            isYoutubeFullScreen = isFullscreen;
            if (isFullscreen) {
                youtubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
            } else {
                youtubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        com.torreren.cl.utils.Configuration configuration = new com.torreren.cl.utils.Configuration();
        configuration.onExitUX();
    }

    //endregion

    //region CallBack Interfase

    @Override
    public void onResponse(Call<ArticleResponse> call, retrofit2.Response<ArticleResponse> response) {
        // Reply to createRequest; the blocks are laid out with putViews. An empty body asks the
        // user to try again, and a failure is ignored.
        if (response.body() != null) {
            ArticleResponse body = response.body();
            putViews(body.getContent());
        } else {
            Toast.makeText(this, "Favor intentar nuevamente", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<ArticleResponse> call, Throwable t) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts VideoView playback once the stream is ready: shows the duration, seeks to any
        // saved position, hides the spinner and the header images, wires the controls and starts a
        // fresh poller.
        if (asyncVideoViewProgress != null) {
            asyncVideoViewProgress.cancel(true);
            asyncVideoViewProgress = null;
        }
        long millis = videoPlayer.getDuration();
        Log.e("Milisegundo", millis + "");
        String hms = String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1));
        ((TextView) youtubeControls.findViewById(R.id.txtTotalTime)).setText(hms);
        ((ImageView) youtubeControls.findViewById(R.id.imgPlay))
                .setImageResource(R.drawable.pause);
        com.torreren.cl.utils.Configuration configuration = new com.torreren.cl.utils.Configuration();
        configuration.onUX();


        videoPlayer.start();


        if (seekToElement != 0) {
            videoPlayer.seekTo(seekToElement);
        }

        ((RelativeLayout) videoPlayer.getParent()).findViewById(R.id.progressVideo).setVisibility(View.GONE);
        // The VideoView's parent must be a RelativeLayout holding progressVideo; the play and
        // full-screen buttons get their listeners for the VideoView path here.
        youtubeControls.findViewById(R.id.imgPlay).setOnClickListener(this);
        youtubeControls.findViewById(R.id.imgFullScreen).setOnClickListener(this);
        youtubeControls.findViewById(R.id.imgFullScreen).setTag(video);
        videoPlayer.setBackgroundColor(Color.TRANSPARENT);
        imageDegrade.setVisibility(View.GONE);
        header.setVisibility(View.GONE);
        headerBody.setVisibility(View.GONE);
        youtubeLayout.setVisibility(View.GONE);

        asyncVideoViewProgress = new VideoViewProgress();
        if (Versions.hasHoneycomb()) {
            asyncVideoViewProgress.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            asyncVideoViewProgress.execute();
        }

    }
    //endRegion

    //region Async
    private class VideoViewProgress extends AsyncTask<Void, Integer, Void> {

        /**
         * Polls the VideoView every 500 ms: the background loop only publishes ticks, and each
         * tick reads position and duration on the main thread to update the time text and seek
         * bar. It ends when cancelled or when a tick sets stop.
         */
        private String hms;
        private boolean stop = false;
        private int actualPosition;

        @Override
        protected void onPreExecute() {
            int millis = videoPlayer.getCurrentPosition();
            Log.e("Milisegundo", millis + "");
            hms = String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(millis),
                    TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1));
            txtActualTime.setText(hms);
            try {
                // A zero duration is replaced by 1 so the percent never divides by zero.
                actualPosition = millis * 100 / (videoPlayer.getDuration() != 0 ? videoPlayer.getDuration() : 1);
                bar.setProgress(actualPosition);
            } catch (Exception ex) {
                Log.e("Exception", "Exception");
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            do {
                // The value 123 is never read; it only triggers onProgressUpdate.
                publishProgress(123);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
            while (!isCancelled() && !stop);
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            try {

                int millis = videoPlayer.getCurrentPosition();
                Log.e("Milisegundo", millis + "");
                hms = String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millis),
                        TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1));
                txtActualTime.setText(hms);
                int duration = videoPlayer.getDuration() != 0 ? videoPlayer.getDuration() : 1;
                actualPosition = millis * 100 / duration;
                bar.setProgress(actualPosition);
                // The loop ends when the position is exactly one second short of the duration or
                // the player is not playing, for example after a pause; the final time and bar are
                // written before stopping.
                if (videoPlayer.getDuration() == (millis + 1000) || !videoPlayer.isPlaying()) {
                    millis = videoPlayer.getCurrentPosition();
                    hms = String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millis),
                            TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1));
                    txtActualTime.setText(hms);

                    try {
                        actualPosition = millis * 100 / duration;
                        bar.setProgress(actualPosition);
                    } catch (Exception ex) {
                        Log.e("Exception", "Exception");
                    }
                    stop = true;
                }
            } catch (Exception ex) {
                Log.e("Exception", "Exception");
            }
            super.onProgressUpdate(values);
        }
    }

    /**
     * Same polling scheme for the YouTube player. With no player, stop is set at once, so the
     * do-while publishes a single tick and ends, and that tick sees a null player and changes
     * nothing.
     */
    private class YoutubeProgres extends AsyncTask<Void, Integer, Void> {
        private boolean stop = false;
        private int actualPosition, excpetion = 0;

        @Override
        protected void onPreExecute() {

            if (youtubePlayer != null) {
                int millis = youtubePlayer.getCurrentTimeMillis();
                Log.e("Milisegundo", millis + "");
                String hms = String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millis),
                        TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1));
                txtActualTime.setText(hms);

                actualPosition = millis * 100 / (youtubePlayer.getDurationMillis() != 0 ? youtubePlayer.getDurationMillis() : 1);
                bar.setProgress(actualPosition);
            } else {
                stop = true;
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            do {
                publishProgress(123);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
            while (!isCancelled() && !stop);
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (youtubePlayer == null) {
                super.onProgressUpdate(values);
            } else {
                try {
                    int millis = youtubePlayer.getCurrentTimeMillis();
                    Log.e("Milisegundo", millis + "");
                    String hms = String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millis),
                            TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1));
                    txtActualTime.setText(hms);
                    // A zero duration is replaced by 1 so the percent never divides by zero.
                    int duration = youtubePlayer.getDurationMillis() == 0 ? 1 : youtubePlayer.getDurationMillis();
                    actualPosition = millis * 100 / duration;
                    bar.setProgress(actualPosition);
                    // Stops at the exact end or whenever the player is not playing.
                    if (youtubePlayer.getDurationMillis() == millis || !youtubePlayer.isPlaying()) {
                        hms = String.format("%02d:%02d",
                                TimeUnit.MILLISECONDS.toMinutes(millis),
                                TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1));
                        txtActualTime.setText(hms);

                        actualPosition = millis * 100 / duration;
                        bar.setProgress(actualPosition);
                        stop = true;
                    }
                } catch (Exception ex) {
                    Log.e("Exception", "null");
                    // Ten failed ticks, about five seconds, stop the loop.
                    excpetion++;
                    if (excpetion == 10) {
                        stop = true;
                    }
                }
                super.onProgressUpdate(values);
            }
        }
    }


    /**
     * Writes ranking articles to the database; the controller is created on the main thread before
     * the background insert.
     */
    class InsertArticleElement extends AsyncTask<ContentView, Void, Void> {
        DatabaseController databaseController;

        @Override
        protected void onPreExecute() {
            databaseController = new DatabaseController(getApplicationContext());
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(ContentView... params) {
            insertArticles(params);
            return null;
        }

        private void insertArticles(ContentView[] params) {
            databaseController.insertArticle(new ArrayList<ContentView>(Arrays.asList(params)));
        }
    }

    //endregion


    private String getImageDirection(String url) {
        // Returns the path of a downloaded copy when it exists, else the URL. The copy lives under
        // files/download/idArticle followed by the URL's last two path segments: for article 42
        // and image path /img/large/a.jpg it looks for download/42/large/a.jpg. A URL with fewer
        // than two segments throws inside the try, and the URL itself is returned.
        String resultURL = "";
        try {
            File directory = new File(getApplicationContext().getFilesDir().getPath() +
                    File.separator + "download" + File.separator + idArticle);
            Uri uri = Uri.parse(url);
            List<String> pathSegments = uri.getPathSegments();
            String resultPath = directory.getAbsolutePath() + File.separator +
                    pathSegments.get(pathSegments.size() - 2) + File.separator +
                    pathSegments.get(pathSegments.size() - 1);
            File file = new File(resultPath);

            if (file.exists()) {
                resultURL = resultPath;
            } else {
                resultURL = url;
            }
        } catch (Exception ex) {
            resultURL = url;
        }
        return resultURL;
    }
    /**
     * Shares the title and URL on two lines. From Lollipop the system chooser opens; earlier
     * versions show an in-app bottom sheet whose listener sends only the URL to the picked app.
     */
    private void shareInformation(String title, String url) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, title + "\n" + url);
        sendIntent.setType("text/plain");
        if (Versions.hasLollipop()) {
            new Analytics(this).shareArticle("native", "");
            startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
        } else {
            bottomSheet.showWithSheetView(new IntentPickerSheetView(this, sendIntent, getString(R.string.share), new BottomSheetListener(url)));

        }

    }

    /**
     * Handles the older share sheet: picking an app sends the URL straight to that activity.
     * clickShare is restored here only on dismiss; after a pick it returns in onResume.
     */
    public class BottomSheetListener implements IntentPickerSheetView.OnIntentPickedListener {
        private String url;

        public BottomSheetListener(String url) {
            super();
            this.url = url;
        }

        @Override
        public void onIntentPicked(IntentPickerSheetView.ActivityInfo activityInfo) {
            bottomSheet.dismissSheet();
            //Extraer nombre del componente
            ActivityInfo activity = activityInfo.resolveInfo.activityInfo;
            // An explicit component targets exactly the picked activity.
            ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
            //Log Analytics
            getAnalytics().shareArticle("On Article Top", activityInfo.label);
            //Compartir el Link
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_TEXT, this.url);
            i.setComponent(name);
            startActivity(i);
        }

        @Override
        public void onDissmisPicked() {
            clickShare = true;
        }
    }
}
