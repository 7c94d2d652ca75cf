package com.torreren.cl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.torreren.cl.controller.DatabaseController;
import com.torreren.cl.interfaces.retrofit.ArticleRequest;
import com.torreren.cl.object.response.ContentView;
import com.torreren.cl.utils.NewHtmlParser;
import com.torreren.cl.views.CustomTextView;
import com.torreren.cl.views.CustomWebView;
import com.torreren.cl.views.MostViewsView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVideoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import launcher.AppLauncher;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static launcher.AppLauncher.texts;
import static launcher.AppLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticleActivityTest {

    @Rule
    public NewsApi newsApi = new NewsApi();

    /** An article as the news API gives it. */
    public static ContentView article(String id) throws IOException {
        return new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create())
                .baseUrl(ArticleRequest.CDN_URL).build().create(ArticleRequest.class)
                .getArticle(id).execute().body().getArticle();
    }

    /** The article as a feed opens it. */
    public static ActivityController<ArticleActivity> open(ContentView article, ContentView next) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class)
                .putExtra("article", article).putExtra("nextArticle", next).putExtra("source", "Home")
                .putExtra("color", "#007F3E").putExtra("haveImage", false).putExtra("isFromFeed", true);
        return Robolectric.buildActivity(ArticleActivity.class, intent).setup();
    }

    private static String text(ArticleActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int icon(ArticleActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The app from its launcher, on its home feed. */
    private static Activity home() throws Exception {
        return AppLauncher.startApp();
    }

    /** The article of the home feed's first card. */
    private static ArticleActivity firstCard(Activity home) throws Exception {
        home.getWindow().getDecorView().findViewWithTag(0).performClick();
        return (ArticleActivity) AppLauncher.launch(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aFeedCardOpensItsArticleWithTheNextOneAndTheRelatedBlocks() throws Exception {
        ArticleActivity activity = firstCard(home());

        assertEquals("NACIONAL", text(activity, R.id.txtTopic));
        assertEquals("Gobierno presenta plan de obras para 2018", text(activity, R.id.txtTitle));
        assertEquals("Redacción", text(activity, R.id.txtNameAuthorArticle));
        View header = activity.findViewById(R.id.headerArticle);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 2, header.getHeight());
        assertTrue(texts(activity.findViewById(R.id.nextArticleLayout)).contains("La lluvia vuelve a Santiago"));
        ViewGroup related = (ViewGroup) activity.findViewById(R.id.otherViewsLayout);
        waitFor(() -> related.getChildCount() > 1);
        assertTrue(related.getChildAt(1) instanceof MostViewsView);
        assertTrue(texts(related).contains("Así se vivió el Día del Patrimonio"));
    }

    @Test
    public void theBodyShowsTextWithLinksImagesFramesTweetsAndTables() throws Exception {
        ContentView article = article("100231");
        String frame = "http://api.example/media/2017/05/100233.png";
        article.setContent("<p>Ver <a href=\"http://api.example/noticias/2017/05/10/100232\">la lluvia</a>.</p>"
                + "<img src=\"http://api.example/media/2017/05/100232.png\"/>"
                + "<iframe src=\"" + frame + "\" height=\"120\"></iframe>"
                + "<iframe src=\"https://www.youtube.com/embed/M7lc1UVf-VE\"></iframe>"
                + article("100232").getContent() + article.getContent());
        ActivityController<ArticleActivity> controller = open(article, null);
        ArticleActivity activity = controller.get();
        ViewGroup body = (ViewGroup) activity.findViewById(R.id.layoutIFrame);
        waitFor(() -> texts(body).contains("Hoy partimos la semana con lluvia en Santiago")
                && ((ImageView) body.getChildAt(1)).getDrawable() != null);
        assertTrue(String.join("|", texts(body)).contains("Región|Valparaíso|Proyectos|12|Región|Biobío|Proyectos|9"));
        CustomWebView webView = (CustomWebView) ((ViewGroup) body.getChildAt(2)).getChildAt(0);
        assertEquals(frame, shadowOf(webView).getLastLoadedUrl());
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.youTubeHtmlPage));

        // A tap on the link opens it.
        CustomTextView text = (CustomTextView) body.getChildAt(0);
        Layout layout = text.getLayout();
        int offset = text.getText().toString().indexOf("lluvia");
        float x = layout.getPrimaryHorizontal(offset) + text.getTotalPaddingLeft();
        float y = layout.getLineBaseline(layout.getLineForOffset(offset)) + text.getTotalPaddingTop() - 1;
        long now = SystemClock.uptimeMillis();
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(Uri.parse("http://api.example/noticias/2017/05/10/100232"),
                shadowOf(activity).getNextStartedActivity().getData());

        // Pausing blanks the frames; resuming loads them again.
        controller.pause();
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        controller.resume();
        assertEquals(frame, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void theBodyKeepsTheTextAroundAStyleAndAnOpenImageTagAndShowsTheImageAWideRowAndATweet() throws Exception {
        ContentView article = article("100231");
        article.setSubTitle(null);
        article.setContent("<style>p{color:red}</style><p>Antes<img src=\"http://api.example/media/2017/05/100235.png\"></p>"
                + "<p>Bajo la foto</p><br/><table><tr><th>Región</th><th>Proyectos</th></tr>"
                + "<tr><td>Maule</td><td>4</td><td>En marzo</td></tr></table><blockquote class=\"twitter-tweet\">"
                + "<a href=\"https://twitter.com/redaccion_cl/status/861234567890123456?ref_src=twsrc%5Etfw\">10 de mayo</a></blockquote>");
        ArticleActivity activity = open(article, null).get();
        ViewGroup body = (ViewGroup) activity.findViewById(R.id.layoutIFrame);
        ImageView image = (ImageView) body.getChildAt(1);
        waitFor(() -> texts(body).contains("En marzo") && texts(body).contains("Hoy partimos la semana con lluvia en Santiago")
                && image.getDrawable() != null);
        assertTrue(String.join("|", texts(body)).replace("\n", "").startsWith("Antes|Bajo la foto|Región|Maule|Proyectos|4|En marzo|"));
        image.draw(new Canvas(Bitmap.createBitmap(image.getWidth() + 1, image.getHeight() + 1, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void eachVideoOfTheBodyPlaysInItsOwnPlace() throws Exception {
        ContentView article = article("100235");
        article.setContent("<iframe src=\"https://www.youtube.com/embed/M7lc1UVf-VE\"></iframe><p>Y otro</p>"
                + "<iframe src=\"https://www.youtube.com/embed/aqz-KE-bpKQ\"></iframe>");
        ArticleActivity activity = open(article, null).get();
        ViewGroup body = (ViewGroup) activity.findViewById(R.id.layoutIFrame);
        List<ViewGroup> places = new ArrayList<>();
        waitFor(() -> {
            places.clear();
            for (int i = 0; i < body.getChildCount(); i++) {
                if (!(body.getChildAt(i) instanceof TextView)) {
                    places.add((ViewGroup) body.getChildAt(i));
                }
            }
            return places.size() == 2 && places.get(0).getChildCount() + places.get(1).getChildCount() == 2;
        });
        assertEquals(1, places.get(1).getChildCount());
    }

    @Test
    public void aBodyTextKeepsItsSelectionWithinAShorterText() throws Exception {
        ArticleActivity activity = open(article("100233"), null).get();
        ViewGroup body = (ViewGroup) activity.findViewById(R.id.layoutIFrame);
        waitFor(() -> body.getChildCount() > 0);
        CustomTextView text = (CustomTextView) body.getChildAt(0);
        Selection.setSelection((Spannable) text.getText(), 10, 40);
        SpannableString shorter = new SpannableString("Miles");
        Selection.setSelection(shorter, 0, 5);
        text.setText(shorter);
        assertEquals("Miles", text.getText().toString());
    }

    @Test
    public void theOtherBodyParserShowsARepeatedImageAndSizesItsFramesToTheScreen() throws Exception {
        ArticleActivity activity = open(article("100233"), null).get();
        LinearLayout body = new LinearLayout(activity);
        String image = "<img src=\"http://api.example/media/2017/05/foto.png\">";
        NewHtmlParser.init(activity, "<p>Uno</p>" + image + "<p>Dos</p>" + image + "<p>Tres</p>"
                + "<iframe src=\"https://api.example/a\" width=\"100\" height=\"50\"></iframe>"
                + "<iframe src=\"https://api.example/b\" width=\"640\" height=\"360\"></iframe>"
                + "<iframe src=\"https://api.example/c\" width=\"100%\" height=\"200\"></iframe>")
                .linkColor("#007F3E").renderIn(body);
        activity.setContentView(body);
        assertEquals("Uno|Dos|Tres", String.join("|", texts(body)).replace("\n", ""));
        float density = activity.getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams small = body.getChildAt(5).getLayoutParams(), wide = body.getChildAt(7).getLayoutParams();
        assertEquals(Math.round(50 * density), small.height);
        assertEquals(wide.width * 360 / 640, wide.height, 1);
        assertTrue(body.getChildAt(9) instanceof CustomWebView);
    }

    /** The screen an article's link opens, as Android resolves it. */
    private static ArticleActivity link(String url) throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Context app = RuntimeEnvironment.getApplication();
        link.setClassName(app, app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        return (ArticleActivity) AppLauncher.launch(link);
    }

    @Test
    public void anArticleLinkIsFetchedShownAndStoredAndBackGoesToTheMainScreen() throws Exception {
        ArticleActivity activity = link("http://api.example/noticias/2017/05/10/100231");
        waitFor(() -> activity.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);

        assertEquals("Gobierno presenta plan de obras para 2018", text(activity, R.id.txtTitle));
        DatabaseController controller = new DatabaseController(activity);
        assertNotNull(controller.getArticleByCloudId("100231"));
        shadowOf(activity).clickMenuItem(R.id.menuSave);
        assertTrue(controller.isSavedArticle("100231"));
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A link whose last segment is no article number opens the screen, waiting for the article.
        assertFalse(link("http://api.example/noticias/nacional").isFinishing());
    }

    @Test
    public void anArticleWithoutAnAuthorIsShownAndStoredWithNoName() throws Exception {
        newsApi.edit("store.json", "\"comments_count\": \"3\", \"author\": \"redaccion\"", "\"comments_count\": \"3\", \"author\": null");
        ArticleActivity activity = link("http://api.example/noticias/2017/05/10/100232");
        waitFor(() -> activity.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        assertEquals("La lluvia vuelve a Santiago", text(activity, R.id.txtTitle));
        assertEquals("", text(activity, R.id.txtNameAuthorArticle));
        assertNotNull(new DatabaseController(activity).getArticleByCloudId("100232"));
    }

    @Test
    public void theNextArticleAndTheMostReadRowsShowTheirTextWithoutMarkup() throws Exception {
        newsApi.edit("store.json", "\"El recorrido en video\"", "\"El recorrido en video<img src='http://api.example/media/2017/05/100233.png'/>\"");
        ContentView next = article("100235");
        next.setSubTitle(null);
        ArticleActivity activity = open(article("100231"), next).get();
        assertTrue(texts(activity.findViewById(R.id.nextArticleLayout)).contains("El técnico entregó la lista de 23 jugadores."));
        ViewGroup related = (ViewGroup) activity.findViewById(R.id.otherViewsLayout);
        waitFor(() -> related.getChildCount() > 1);
        assertTrue(String.join("|", texts(related)).contains("El recorrido en videoMiles de personas"));
    }

    @Test
    public void theNextArticleAndAMostReadRowOpenThatArticleAndCloseThisOne() throws Exception {
        ArticleActivity activity = open(article("100231"), article("100232")).get();
        ((ViewGroup) activity.findViewById(R.id.nextArticleLayout)).getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("100232", ((ContentView) next.getParcelableExtra("article")).getId());
        assertEquals("next_article", next.getStringExtra("source"));
        assertTrue(activity.isFinishing());

        ArticleActivity other = open(article("100236"), null).get();
        waitFor(() -> other.findViewById(R.id.rankedView) != null);
        other.findViewById(R.id.rankedView).performClick();
        Intent ranked = shadowOf(other).getNextStartedActivity();
        assertEquals("100231", ((ContentView) ranked.getParcelableExtra("article")).getId());
        assertEquals("100233", ((ContentView) ranked.getParcelableExtra("nextArticle")).getId());
        assertEquals("Ranking", ranked.getStringExtra("source"));
        assertTrue(other.isFinishing());
    }

    private static String sharedText(Activity activity) {
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void theFeedsShareIconAndTheArticlesShareActionOfferTheTitleAndUrl() throws Exception {
        String url = "http://api.example/noticias/2017/05/10/100231";
        String shared = "Gobierno presenta plan de obras para 2018\n" + url;
        Activity home = home();
        home.getWindow().getDecorView().findViewWithTag(url).performClick();
        assertEquals(shared, sharedText(home));

        ArticleActivity activity = firstCard(home);
        shadowOf(activity).clickMenuItem(R.id.menuShared);
        assertEquals(shared, sharedText(activity));
    }

    @Test
    public void aRssVideoPlaysInlineThenFullScreenAndBackAtTheSamePosition() throws Exception {
        // On mobile data the first source of 480p or less plays.
        newsApi.edit("store.json", "[{\"label\": \"360p\"", "[{\"label\": \"HD\", \"file\": \"hd.mp4\"}, "
                + "{\"label\": \"1080p\", \"file\": \"1080.mp4\"}, {\"label\": \"360p\"");
        ArticleActivity activity = open(article("100234"), null).get();
        VideoView player = (VideoView) activity.findViewById(R.id.videoPlayer);
        ShadowVideoView video = shadowOf(player);
        waitFor(() -> video.getVideoURIString() != null);
        String file = "http://api.example/media/video/100234-360.mp4";
        assertEquals(file, video.getVideoURIString());
        video.setDuration(60000);
        video.getOnPreparedListener().onPrepared(null);
        assertEquals("01:00", text(activity, R.id.txtTotalTime));
        assertTrue(player.isPlaying());

        SeekBar bar = (SeekBar) activity.findViewById(R.id.progresVideo);
        bar.setProgress(50);
        activity.onStopTrackingTouch(bar);
        activity.findViewById(R.id.imgFullScreen).performClick();
        Intent fullScreen = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(30000, fullScreen.getIntExtra("position", -1));

        VideoActivity videoActivity = Robolectric.buildActivity(VideoActivity.class, fullScreen).setup().get();
        VideoView fullPlayer = (VideoView) videoActivity.findViewById(R.id.videoFullSreen);
        assertEquals(file, shadowOf(fullPlayer).getVideoURIString());
        shadowOf(fullPlayer).getOnPreparedListener().onPrepared(null);
        assertEquals(30000, fullPlayer.getCurrentPosition());
        fullPlayer.seekTo(45000);
        videoActivity.onBackPressed();
        shadowOf(activity).receiveResult(fullScreen, shadowOf(videoActivity).getResultCode(),
                shadowOf(videoActivity).getResultIntent());
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(45000, player.getCurrentPosition());

        // Started with no video, the full screen closes at once.
        assertTrue(Robolectric.buildActivity(VideoActivity.class).setup().get().isFinishing());
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-xhdpi")
    public void onAWideScreenTheVideoIsSixteenNinthsOfTheColumn() throws Exception {
        ArticleActivity activity = open(article("100234"), null).get();
        assertEquals(activity.findViewById(R.id.layoutScroll).getWidth() * 9 / 16,
                activity.findViewById(R.id.videoSurfaceContainer).getHeight());
    }

    @Test
    public void aYouTubeVideoPlaysInlineWithTheAppsControls() throws Exception {
        ActivityController<ArticleActivity> controller = open(article("100233"), null);
        ArticleActivity activity = controller.get();
        waitFor(() -> activity.findViewById(R.id.imgPlay).hasOnClickListeners()
                && icon(activity, R.id.imgPlay) == R.drawable.pause);
        // The controls work again after a pause.
        controller.pause().resume();
        activity.findViewById(R.id.imgPlay).performClick();
        waitFor(() -> icon(activity, R.id.imgPlay) == R.drawable.play);
        activity.findViewById(R.id.imgPlay).performClick();
        waitFor(() -> icon(activity, R.id.imgPlay) == R.drawable.pause);

        // Back leaves full screen first, then the article.
        activity.findViewById(R.id.imgFullScreen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
