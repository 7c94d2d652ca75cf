/*
 * Turns an HTML body fragment into a column of Android views added to a caller-supplied ViewGroup.
 * init parses the markup with Jsoup and drops empty paragraphs, the chained setters strip script
 * or style elements and store the link colour, text-size offset and keys, and renderIn walks every
 * element in document order. Each handled iframe, blockquote or img becomes a native view
 * (WebView, tweet, Instagram card or Glide image), preceded by a text view for the markup before
 * it, and the markup left at the end becomes the last text view. Tweets and Instagram cards are
 * filled in when their data arrives, after the synchronous pass has added its views.
 */
package com.torreren.cl.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.torreren.cl.R;
import com.torreren.cl.client.CustomChromeClient;
import com.torreren.cl.interfaces.listener.VideoListenerHTMLParse;
import com.torreren.cl.interfaces.retrofit.InstagramRequest;
import com.torreren.cl.object.response.instagram.InstagramObject;
import com.torreren.cl.views.CustomMovementMethod;
import com.torreren.cl.views.CustomTextView;
import com.torreren.cl.views.CustomWebView;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.TweetUtils;
import com.twitter.sdk.android.tweetui.TweetView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NewHtmlParser implements View.OnClickListener {

    /**
     * Held weakly so that a parser outliving its screen does not keep the activity alive; each use
     * reads it again, and the text view, tweet and Instagram callbacks do nothing once it has been
     * cleared.
     */
    private WeakReference<AppCompatActivity> context;
    private LinearLayout layout;
    /**
     * Pixels added to each text view after its base size of 16sp is applied; at the default of 0
     * the text stays at 16sp.
     */
    private float deltaText;
    private String html;
    private String youtubeKey;
    private String videoElement;
    /**
     * Colour string given to Color.parseColor for every text view's links, such as "#0066cc", so
     * it must be set before renderIn.
     */
    private String color;
    private ArrayList<ImageView> listImages;
    private ArrayList<CustomWebView> webViews;
    private boolean haveInternetConnection;
    /**
     * Parsed fragment shared by the setters and renderIn; removeScript and removeCss change it in
     * place, so they only affect the output when called before renderIn.
     */
    private Document document;
    private String twitterKey;
    private String instagramKey;


    /**
     * parseBodyFragment wraps the fragment in html and body elements, and cleanEmpty runs once
     * here, before any removal the caller chains afterwards.
     */
    public static NewHtmlParser init(AppCompatActivity context, String html) {
        NewHtmlParser newHtmlParser = new NewHtmlParser();
        newHtmlParser.context = new WeakReference<>(context);
        newHtmlParser.html = html;
        newHtmlParser.document = Jsoup.parseBodyFragment(html);
        newHtmlParser.cleanEmpty(newHtmlParser.document);
        return newHtmlParser;
    }

    public NewHtmlParser removeScript() {
        for (Element element : document.getElementsByTag("script")) {
            element.remove();
        }
        return this;
    }

    public NewHtmlParser removeCss() {
        for (Element element : document.getElementsByTag("style")) {
            element.remove();
        }
        return this;
    }

    public NewHtmlParser withYoutubeKey(String youtubeKey) {
        this.youtubeKey = youtubeKey;
        return this;
    }

    public NewHtmlParser withTwitterKey(String twitterKey) {
        this.twitterKey = twitterKey;
        return this;
    }

    public NewHtmlParser withInstagramKey(String instagramKey) {
        this.instagramKey = instagramKey;
        return this;
    }

    public NewHtmlParser linkColor(String color) {
        this.color = color;
        return this;
    }

    /**
     * The whole serialized element is compared, so only a paragraph that prints exactly as one of
     * these two strings is removed; a paragraph with attributes or inner whitespace is kept.
     */
    private void cleanEmpty(Document document) {
        for (Element element : document.getAllElements()) {
            if (element.toString().equals("<p>&nbsp;</p>") || element.toString().equals("<p></p>")) {
                element.remove();
            }
        }
    }

    public NewHtmlParser textSize(float deltaText) {
        this.deltaText = deltaText;
        return this;
    }

    /**
     * The argument must be a ViewGroup, because every created view is added to it through a cast.
     */
    public void renderIn(View view) {
        getViewsOnHTML(view, document.getAllElements(), document.toString());
    }

    private void getViewsOnHTML(View v, Elements elements, String textHtml) {
        // Whitespace is collapsed here and identically for each embed, so an embed's serialized
        // markup can be found verbatim inside the page markup and used as a split point.
        String cleanHtml = textHtml.replaceAll("\\n", "").replaceAll("(\\s)+", " ").replaceAll("> <", "><");

        // getAllElements lists elements depth first in document order, so embeds are met in the
        // order they appear on the page and their split points move forward through cleanHtml.
        for (Element element : elements) {
            boolean removeElement = false;
            String remainingText = "";

            if (element.hasClass("embed-link-metro")) {
                removeElement = loadEmbedMetro(v, element);
            }
            // Only these three tags can become native views; every other element stays part of the
            // running text.
            if (element.tagName().equalsIgnoreCase("iframe") || element.tagName().equalsIgnoreCase("blockquote") || element.tagName().equalsIgnoreCase("img")) {
                String elementString = element.toString().replaceAll("\\n", "").replaceAll("(\\s)+", " ").replaceAll("> <", "><");
                // Index 0 is the markup before the embed and index 1 is the markup after it, empty
                // when the embed ends the markup; a later copy of the same embed stays in index 1.
                String[] textHtmlArray = cleanHtml.split(Pattern.quote(elementString), 2);
                switch (element.tagName()) {
                    case "iframe":
                        removeElement = createIframe(textHtmlArray[0], v, element);
                        break;
                    case "blockquote":
                        removeElement = getBlockquote(textHtmlArray[0], v, element);
                        break;
                    case "img":
                        removeElement = putImage(textHtmlArray[0], v, element);
                        break;
                }
                // When a handler returns false, such as for a blockquote that is neither a tweet
                // nor an Instagram post, cleanHtml is left whole and the embed's markup is shown
                // as text.
                if (removeElement) {
                    remainingText = textHtmlArray[1];
                }
            }
            // Only the text after a consumed embed is kept for the next loop pass. Each embed
            // therefore gets the text before it rendered first, which keeps the on-screen order,
            // and the final remainder is rendered after the loop.
            if (removeElement) {
                cleanHtml = remainingText;
            }
        }
        createTextView(v, cleanHtml);
    }


    /**
     * The text before the image is added first so the image follows it; Glide fills the ImageView
     * asynchronously after it is already in the layout, using the src attribute as written.
     */
    private boolean putImage(String text, View v, Element element) {
        createTextView(v, text);
        ImageView imageView = new ImageView(context.get());
        String src = element.attr("src");
        Glide.with(context.get()).load(src).into(imageView);
        ((ViewGroup) v).addView(imageView);
        return true;
    }

    /**
     * Returning false for other blockquotes keeps their markup inside the text flow instead of
     * splitting it off.
     */
    private boolean getBlockquote(String text, View v, Element element) {
        boolean handled = true;
        if (element.hasClass("twitter-tweet") || element.hasClass("twitter-video")) {
            createTextView(v, text);
            configureTwitter(v, element);
        } else if (element.hasClass("instagram-media")) {
            createTextView(v, text);
            configureInstagram(v, element);
        } else {
            handled = false;
        }
        return handled;
    }


    private void configureTwitter(View v, Element element) {
        Elements twitElements = element.getElementsByTag("a");
        for (Element twitElement : twitElements) {
            if (twitElement.attr("href").contains("status")) {
                // The tweet id is the last path segment, before any query. For
                // ".../status/12345?ref_src=twsrc" this is 12345. Every matching link in the
                // blockquote loads its own tweet.
                String[] status = twitElement.attr("href").split("\\?")[0].split("/");
                // Because split drops trailing empty strings, a link ending in "/status/12345/"
                // still yields 12345; a last segment that is not a number makes parseLong throw
                // out of renderIn.
                long tweetId = Long.parseLong(status[status.length-1]);
                loadTwitterElement(v, tweetId);
            }
        }
    }

    /**
     * Runs only when haveInternetConnection is true. For each post link an empty LinearLayout is
     * added at once as a placeholder, and GetInstagramData later fills it or removes it.
     */
    private void configureInstagram(View v, Element element) {

        Elements instagramElements = element.getElementsByTag("a");
        if(haveInternetConnection) {
            for (Element instagramElement : instagramElements) {
                if (instagramElement.attr("href").contains("instagram.com/p")) {
                    // The post code is the last path segment; a link ending in "/p/ABC/" gives
                    // "ABC" because trailing empty strings are dropped, while a query string would
                    // stay attached to the code.
                    String[] pathSegments = instagramElement.attr("href").split("/");
                    String instagramId = pathSegments[pathSegments.length - 1];
                    LinearLayout instaLayout = new LinearLayout(context.get());
                    if (Versions.hasHoneycomb()) {
                        // THREAD_POOL_EXECUTOR lets several posts load in parallel, since plain
                        // execute runs tasks one at a time on newer platform versions.
                        new GetInstagramData(instaLayout).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, instagramId);
                    } else {
                        new GetInstagramData(instaLayout).execute(instagramId);
                    }
                    layout.addView(instaLayout);
                }
            }
        }
    }

    /**
     * The TweetView is appended to v only when the load finishes, so it lands after every view
     * already added by then; the 100px top padding separates it from the text above, and a failure
     * only shows a toast.
     */
    private void loadTwitterElement(View v, long idTweet) {
        TweetUtils.loadTweet(idTweet, new Callback<Tweet>() {
            @Override
            public void success(Result<Tweet> result) {
                AppCompatActivity activity = context.get();
                if (activity != null) {
                    Tweet tweet = result.data;
                    TweetView tweetView = new TweetView(activity, tweet);
                    tweetView.setPadding(0, 100, 0, 0);
                    ((ViewGroup) v).addView(tweetView);
                }
            }

            @Override
            public void failure(TwitterException e) {
                AppCompatActivity activity = context.get();
                if (activity != null) {
                    Toast.makeText(activity, "tus tweet no pudieron llegar", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * The text before the iframe is added first, then a WebView sized from the iframe's width and
     * height attributes is appended after it.
     */
    private boolean createIframe(String text, View v, Element tag) {
        createTextView(v, text);
        String src = tag.attr("src");
        if (!src.contains("http")) {
            src = "https:" +  src;
        }
        CustomWebView webView = new CustomWebView(context.get());
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebChromeClient(new CustomChromeClient(context.get()));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setSupportZoom(false);
        webView.setInitialScale(100);
        webView.getSettings().setLoadWithOverviewMode(true);
        // The WebView loads the iframe element's own markup as its document, so the page it shows
        // is just that one iframe.
        webView.loadData(tag.toString(), "text/html", "utf-8");
        int width = 500, height = 500;
        if (tag.attr("width").matches("\\d+")) {
            // Only plain integers are read; a value like "100%" keeps the default of 500.
            width = Integer.parseInt(tag.attr("width"));
        }
        if (tag.attr("height").matches("\\d+")) {
            height = Integer.parseInt(tag.attr("height"));
        }

        int widthScreen = Utils.getWidthScreen(context.get()) - (int) Utils.transformToPx(context.get(), 16f);
        // Attribute values are treated as dp and converted to pixels. For a width of 640 and a
        // height of 360 at density 2, this gives 1280px by 720px. On a 1080px screen the limit is
        // 1080 − 32 = 1048, so the width becomes 1048 and the height 720 * 1048 / 1280 = 589.
        width = (int) Utils.transformToPx(context.get(), width);
        height = (int) Utils.transformToPx(context.get(), height);
        // The height is scaled by the same ratio as the width so the aspect ratio holds; the
        // integer division truncates.
        if (width > widthScreen) {
            height = height * widthScreen / width;
            if (width > widthScreen) {
                width = widthScreen;
            }
        }

        webView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        ((ViewGroup) v).addView(webView);
        return true;
    }

    private boolean loadEmbedMetro(View v, Element element) {

        return false;
    }


    private void log(String category, String text) {
        int maxLogSize = 1000;
        for (int i = 0; i <= text.length() / maxLogSize; i++) {
            int start = i * maxLogSize;
            int end = (i + 1) * maxLogSize;
            end = end > text.length() ? text.length() : end;
            Log.e(category, text.substring(start, end));
        }
    }

    public void renderInfo() {

    }

    /**
     * A null text adds nothing, but an empty string still adds an empty text view, as happens when
     * an embed is the first thing in the markup.
     */
    private void createTextView(View v, String text) {
        AppCompatActivity activity = context.get();
        if (activity != null && text != null) {
            String s = removeBadLink(text).trim();
            CustomTextView t = new CustomTextView(activity);
            t.setText(Html.fromHtml(s));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            t.setTextColor(Color.parseColor ("#424242"));
            t.setTextIsSelectable(true);
            t.setMovementMethod(new CustomMovementMethod());
            t.setLinkTextColor(Color.parseColor(color));
            // Adds 1.3px and multiplies by 1.3 for the spacing between lines.
            t.setLineSpacing(1.3f, 1.3f);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            t.setLayoutParams(params);

            // getTextSize returns the 16sp size in pixels, and deltaText is added on top; at a
            // scaled density of 2 that is 32px, and a delta of 4 gives 36px.
            float textSizeActual = t.getTextSize();
            t.setTextSize(TypedValue.COMPLEX_UNIT_PX, deltaText + textSizeActual);
            ((ViewGroup) v).addView(t);


        }
    }

    // Replaces links with relative hrefs by their plain text and drops empty paragraphs.
    private String removeBadLink(String text) {
        try {
            int position ;
            String body ;
            int init ;
            int finish ;
            while (text.contains("href=\"/")) {
                // The tag is assumed to begin three characters before href, as in "<a href=". For
                // "<a href=\"/t\">x</a> rest" this gives initText "", textLink "x" and otherText "
                // rest", so text becomes " x  rest".
                position = text.indexOf("href=\"/");
                String initText = text.substring(0, position - 3);
                body = text.substring(position - 3);
                init = body.indexOf(">");
                finish = body.substring(2).indexOf("<");
                String textLink = body.substring(init + 1, finish + 2);
                int endTag = body.indexOf("</a>") + 4;
                // An endTag of 3 means indexOf returned −1, so there is no closing "</a>" after
                // the link.
                if (endTag == 3) {
                    endTag = body.substring(10).indexOf("\"") + 1;
                }
                String otherText = body.substring(endTag);
                text = initText + " " + textLink + " " + otherText;
            }
            text = text.replace("<p>\u00a0</p>", "");
            text = text.replace("<p></p>", "");
        } catch (Exception e){
        }
        return text;
    }

    /**
     * Only the username view of an Instagram card is handled; onPostExecute registers this parser
     * as its click listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtInstaUserName:
                openInstagram(v);
                break;
        }
    }

    private void openInstagram(View v) {
        AppCompatActivity activity = context.get();
        if (activity != null) {
            // The "_u/" path together with setPackage targets the Instagram app. The username
            // comes from the tag set on txtInstaUserName.
            Uri uri = Uri.parse("http://instagram.com/_u/" + v.getTag().toString());
            Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

            instagramIntent.setPackage("com.instagram.android");
            try {
                activity.startActivity(instagramIntent);
            } catch (ActivityNotFoundException anfe) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/" + v.getTag().toString())));
            }
        }
    }

    /**
     * Fetches one Instagram post off the main thread, then on the main thread builds a card from
     * R.layout.instagram_view into the placeholder layout given to the constructor.
     */
    private class GetInstagramData extends AsyncTask<String, Void, InstagramObject> {
        private LinearLayout layout;
        private MediaPlayer controller;
        private boolean mute = true;

        public GetInstagramData(LinearLayout layout) {
            this.layout = layout;
        }

        @Override
        protected InstagramObject doInBackground(String... params) {
            // Retrofit is built for each task and converts the JSON reply with Gson into an
            // InstagramObject.
            Retrofit adapter = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).baseUrl("https://api.instagram.com/").build();
            InstagramRequest request = adapter.create(InstagramRequest.class);
            InstagramObject instagramObject = null;
            try {
                Call<InstagramObject> instaCall = request.getInstagram(params[0], "YOUR_INSTAGRAM_CLIENT_ID");
                Response<InstagramObject> instaResponse = instaCall.execute();
                // body() is null for an unsuccessful HTTP status, and any exception also leaves
                // null; onPostExecute treats null as a request to drop the placeholder.
                instagramObject = instaResponse.body();
            } catch (Exception e) {
            }
            return instagramObject;
        }

        @Override
        protected void onPostExecute(InstagramObject instagramObject) {
            AppCompatActivity activity = context.get();
            if(activity != null) {
                // The card is built only for a result that arrived while the activity is still
                // running; a finishing activity leaves the placeholder untouched.
                if (instagramObject != null && !activity.isFinishing()) {
                    final Utils utils = new Utils(activity);
                    final RelativeLayout instaLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.instagram_view, null);
                    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, (int) utils.transformToPx(16f), 0, (int) utils.transformToPx(16f));
                    instaLayout.setLayoutParams(params);
                    // The media is a square as wide as the screen less 32dp, so on a 1080px screen
                    // at density 2 it is 1016px on each side.
                    final int width = (int) (utils.getWidthScreen() - utils.transformToPx(32f));
                    final VideoView instaVideo = (VideoView) instaLayout.findViewById(R.id.instaVideo);
                    final ImageView imgInstaAvatar = (ImageView) instaLayout.findViewById(R.id.imgInstaAvatar);
                    final ImageView imgInstaPicture = (ImageView) instaLayout.findViewById(R.id.imgInstaPicture);
                    final CustomTextView txtInstaUserName = (CustomTextView) instaLayout.findViewById(R.id.txtInstaUserName);
                    final CustomTextView txtInstaCaption = (CustomTextView) instaLayout.findViewById(R.id.txtInstaCaption);
                    txtInstaUserName.setTag(instagramObject.getData().getUser().getUsername());
                    Utils.getBitmapUrlRounded(activity, instagramObject.getData().getUser().getProfile_picture(), imgInstaAvatar);
                    txtInstaUserName.setText(instagramObject.getData().getUser().getUsername());
                    txtInstaCaption.setText((instagramObject.getData().getCaption() != null) ? instagramObject.getData().getCaption().getText() : "");
                    RelativeLayout.LayoutParams mediaParams = new RelativeLayout.LayoutParams(width, width);
                    mediaParams.addRule(RelativeLayout.BELOW, imgInstaAvatar.getId());
                    mediaParams.topMargin = (int) utils.transformToPx(16f);
                    mediaParams.leftMargin = (int) utils.transformToPx(1f);

                    listImages.add(imgInstaAvatar);
                    txtInstaUserName.setOnClickListener(NewHtmlParser.this);
                    // Any type other than "video", compared ignoring case, is shown as a still
                    // picture.
                    if (instagramObject.getData().getType().compareToIgnoreCase("video") != 0) {
                        Utils.getBitmapUrl(activity, instagramObject.getData().getImages().getStandard_resolution().getUrl(), imgInstaPicture);
                        listImages.add(imgInstaPicture);
                        imgInstaPicture.setLayoutParams(mediaParams);
                    } else {
                        final Uri video = Uri.parse(instagramObject.getData().getVideos().getStandard_resolution().getUrl());
                        final VideoListenerHTMLParse videoListenerHTMLParse = new VideoListenerHTMLParse(instaVideo);
                        // For a video the caption is moved below the video view, which is made
                        // visible in place of the picture.
                        RelativeLayout.LayoutParams paramsCaption = (RelativeLayout.LayoutParams) txtInstaCaption.getLayoutParams();
                        paramsCaption.addRule(RelativeLayout.BELOW, instaVideo.getId());
                        paramsCaption.bottomMargin = (int) utils.transformToPx(8f);
                        txtInstaCaption.setLayoutParams(paramsCaption);
                        instaVideo.setVideoURI(video);
                        instaVideo.setVisibility(View.VISIBLE);
                        instaVideo.setLayoutParams(mediaParams);
                        instaVideo.setOnPreparedListener(videoListenerHTMLParse);
                        instaVideo.setOnCompletionListener(videoListenerHTMLParse);
                        instaVideo.setOnTouchListener(videoListenerHTMLParse);
                    }
                    layout.addView(instaLayout);
                }
                // A missing result removes the empty placeholder from its parent so it leaves no
                // gap.
                if (instagramObject == null && !activity.isFinishing()) {
                    ((ViewGroup) layout.getParent()).removeView(layout);
                }
            }
            super.onPostExecute(instagramObject);
        }
    }
}
