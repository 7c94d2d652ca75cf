/*
 * Turns an HTML article body into a series of native Android views, added in document order to a
 * given LinearLayout. Plain text becomes selectable text views, and iframes, images, blockquote
 * embeds and tables become YouTube fragments, WebViews, images loaded in the background, tweet
 * containers, Instagram cards and two-column tables. loadIFrame starts LoadInformation. Its
 * background step strips style and script blocks, then keeps cutting the earliest recognised tag
 * off the shared html field, which produces typed ObjectToLoad items. Its UI step turns each item
 * into views and then requests every collected tweet in one batch. Image, Instagram and table
 * items start their own AsyncTasks, which fill placeholder views later.
 */
package com.torreren.cl.utils;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.torreren.cl.R;
import com.torreren.cl.client.CustomChromeClient;
import com.torreren.cl.client.CustomWebViewClient;
import com.torreren.cl.interfaces.listener.LoadTweetInfo;
import com.torreren.cl.interfaces.listener.VideoListenerHTMLParse;
import com.torreren.cl.interfaces.retrofit.InstagramRequest;
import com.torreren.cl.object.response.instagram.InstagramObject;
import com.torreren.cl.views.CustomMovementMethod;
import com.torreren.cl.views.CustomTextView;
import com.torreren.cl.views.CustomWebView;
import com.twitter.sdk.android.tweetui.TweetUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements both listeners so that the same instance can be handed to every YouTube fragment it
 * creates and to each Instagram user-name view.
 */
public class HtmlParser implements View.OnClickListener, YouTubePlayer.OnInitializedListener {

    /**
     * Working copy of the markup. doInBackground replaces it with the cleaned text, and loadIframe
     * shortens it after each tag it consumes, so it is written from the background thread.
     */
    private String html;
    /**
     * Held weakly so that pending tasks do not keep the activity alive. Every step that builds
     * views calls get() and skips its work when the result is null.
     */
    private WeakReference<AppCompatActivity> context;
    /**
     * Collects every WebView created for type 2 items. getWebViews returns this list.
     */
    private ArrayList<CustomWebView> webViews;
    /**
     * Image views filled with Instagram avatars and pictures. destroy clears the Glide loads on
     * each of them.
     */
    private ArrayList<ImageView> listImages;
    /**
     * Link colour string, passed to Color.parseColor for every text view, so it must be in a form
     * that method accepts, such as "#RRGGBB".
     */
    private String color;
    /**
     * Container that receives every top-level view this parser creates, in the order the items
     * come out of loadIframe.
     */
    private LinearLayout layout;
    /**
     * Extra size in pixels, added on top of the 16sp base size of each text view.
     */
    private float deltaText;
    /**
     * Sampled once in the constructor. When false, iframes and Instagram embeds produce no items
     * and tweet slots create no container, while text, images and tables are still shown.
     */
    private boolean haveInternetConnection;
    /**
     * Maps each YouTube fragment, acting as its own player provider, to the video id that
     * onInitializationSuccess loads into it.
     */
    private HashMap<YouTubePlayer.Provider, String> videoElements;
    /**
     * Key passed to YouTubePlayerSupportFragment.initialize for every player.
     */
    private String developerKey;

    /**
     * Stores the inputs and sets up empty collections. It does no parsing; nothing is shown until
     * loadIFrame is called.
     */
    public HtmlParser(String html, AppCompatActivity context, String developerKey, String color, LinearLayout mainLayout, float deltaText) {
        this.html = html;
        this.context = new WeakReference<>(context);
        webViews = new ArrayList<>();
        listImages = new ArrayList<>();
        videoElements = new HashMap<>();
        this.color = color;
        // Connectivity is checked only here, so a network change after construction does not
        // affect which embeds are built.
        haveInternetConnection = Utils.isNetworkAvailable(context);
        this.developerKey = developerKey;
        layout = mainLayout;
        this.deltaText = deltaText;

    }

    /**
     * Starts the asynchronous parse of the html field. All views are added later, on the UI
     * thread, in LoadInformation.onPostExecute.
     */
    public void loadIFrame() {
        // When Versions.hasHoneycomb() holds, the task runs on the shared thread pool instead of
        // the default executor, so it does not queue behind other tasks.
        if (Versions.hasHoneycomb())
            new LoadInformation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, html);
        else
            new LoadInformation().execute(html);
    }

    /**
     * Only images in listImages are cleared, meaning Instagram avatars and pictures. Article
     * images loaded by GetImages are set directly as drawables and are not tracked here.
     */
    public void destroy(){
        for(ImageView image : listImages){
            Glide.clear(image);
        }
    }

    /**
     * Picks the earliest of the four tag positions from existTags, where Integer.MAX_VALUE means
     * absent. For example, (MAX, 40, 12, MAX) fails the iframe and image tests and returns the
     * blockquote's 12.
     */
    private int getMinValue(int indexIframe, int indexImage, int indexBlockquote, int indexTable) {


        // -2 is returned only when all four are MAX_VALUE. existTags returns null in that case, so
        // the loop in loadIframe never passes this value.
        int minNumber = -2;
        if (indexIframe != Integer.MAX_VALUE && indexIframe < indexImage && indexIframe < indexBlockquote && indexIframe < indexTable) {
            minNumber = indexIframe;
        } else if (indexImage != Integer.MAX_VALUE && indexImage < indexBlockquote && indexImage < indexTable) {
            minNumber = indexImage;
        } else if (indexBlockquote != Integer.MAX_VALUE && indexBlockquote < indexTable) {
            minNumber = indexBlockquote;
        } else if (indexTable != Integer.MAX_VALUE) {
            minNumber = indexTable;
        }
        return minNumber;
    }

    /**
     * Returns the earliest position of each of the four markers in the fixed order [iframe, image,
     * blockquote, table], or null when none occurs. Only all-lowercase and all-uppercase spellings
     * are searched, so a mixed-case tag such as "<Img" is not found.
     */
    public int[] existTags(String html) {

        int indexIframe = html.indexOf("<iframe");
        int indexIframeUpper = html.indexOf("<IFRAME");
        int indexImage = html.indexOf("<img");
        int indexImageUpper = html.indexOf("<IMG");
        // The blockquote marker is searched without "<", so any occurrence of the word counts,
        // including one inside a closing tag or in text.
        int indexBlockquote = html.indexOf("blockquote");
        int indexBlockquoteUpper = html.indexOf("BLOCKQUOTE");
        int indexTable = html.indexOf("<table");
        int indexTableUpper = html.indexOf("<TABLE");

        // Absent uppercase matches become MAX_VALUE first, so the min comparisons below only need
        // to check whether the lowercase index is -1.
        if (indexIframeUpper == -1) indexIframeUpper = Integer.MAX_VALUE;
        if (indexImageUpper == -1) indexImageUpper = Integer.MAX_VALUE;
        if (indexBlockquoteUpper == -1) indexBlockquoteUpper = Integer.MAX_VALUE;
        if (indexTableUpper == -1) indexTableUpper = Integer.MAX_VALUE;

        // Keeps the smaller of the two spellings. For "<img a><IMG b>" the lowercase 0 beats the
        // uppercase 7.
        if (indexImage != -1 && indexImage < indexImageUpper) indexImageUpper = indexImage;
        if (indexIframe != -1 && indexIframe < indexIframeUpper) indexIframeUpper = indexIframe;
        if (indexBlockquote != -1 && indexBlockquote < indexBlockquoteUpper)
            indexBlockquoteUpper = indexBlockquote;
        if (indexTable != -1 && indexTable < indexTableUpper) indexTableUpper = indexTable;

        // A null result is what ends the tag loop in loadIframe.
        if (indexIframeUpper == Integer.MAX_VALUE && indexImageUpper == Integer.MAX_VALUE && indexBlockquoteUpper == Integer.MAX_VALUE && indexTableUpper == Integer.MAX_VALUE)
            return null;
        else
            return new int[]{indexIframeUpper, indexImageUpper, indexBlockquoteUpper, indexTableUpper};
    }

    /**
     * Extracts a YouTube video id from watch?v=, youtu.be/, v/, embed/ and user/ URLs. The id ends
     * at the first &, #, ? or newline.
     */
    private String clearVideoElement(String s) {

        Pattern compiledPattern = Pattern.compile("(?:http://|https://)(?:www\\.)?youtu(?:\\.be/|be\\.com/(?:watch\\?v=|v/|embed/|user/(?:[\\w#]+/)+))([^&#?\n]+)");
        Matcher matcher = compiledPattern.matcher(s);

        //Returns the videoID from the compiled pattern, and extracted from the parameter String
        if (matcher.find()) {
            return matcher.group(1);
        } else
            return s;
    }

    /**
     * Removes script blocks one at a time. For each it finds the first "<script", works out an end
     * from a closing "script>", otherwise "/>", otherwise the first ">", and deletes that
     * substring. It repeats until no lowercase "<script" remains.
     */
    private String clearScript(String s) {

        int indexOpen;
        int indexClose;
        String script;

        do {
            // The search is case-sensitive, so "<SCRIPT" blocks are left in the text.
            indexOpen = s.indexOf("<script");

            if (indexOpen == -1)
                return s;
            else {
                indexClose = s.substring(indexOpen + 10).indexOf("script>") + 7;

                // indexOf returns -1 when no "script>" follows, and -1 + 7 gives 6, which is the
                // signal to fall back to "/>".
                if (indexClose == 6)
                    indexClose = s.substring(indexOpen).indexOf("/>") + 2;

                // A missing "/>" gives -1 + 2 = 1, so 1 (or a still-unset 6) falls back to the
                // first ">".
                if (indexClose == 6 || indexClose == 1)
                    indexClose = s.substring(indexOpen).indexOf(">");

                script = s.substring(indexOpen, indexOpen + 10 + indexClose);

                // String.replace removes every identical copy of the block in one call, not just
                // the first.
                s = s.replace(script, "");
            }

        } while (s.contains("<script"));

        return s;
    }

    /**
     * Does the same for style blocks, with "style>" as the closing marker. The sentinel for "not
     * found" becomes -1 + 6 = 5.
     */
    private String clearCSS(String s) {

        int indexOpen;
        int indexClose;
        String style;

        do {
            indexOpen = s.indexOf("<style");

            if (indexOpen == -1)
                return s;
            else {
                indexClose = s.substring(indexOpen + 10).indexOf("style>") + 6;

                // 5 means no "style>" was found after the opening tag.
                if (indexClose == 5)
                    indexClose = s.substring(indexOpen).indexOf("/>") + 2;

                // Either a missing "style>" (5) or a missing "/>" (1) falls back to the first ">".
                if (indexClose == 5 || indexClose == 1)
                    indexClose = s.substring(indexOpen).indexOf(">");

                style = s.substring(indexOpen, indexOpen + 10 + indexClose);

                s = s.replace(style, "");
            }

        } while (s.contains("<style"));

        return s;
    }

    /**
     * Adds the placeholder container with its spinner right away, so the table keeps its place
     * among its siblings even though its rows are built later by ParseTable.
     */
    private void createTable(String tableString, LinearLayout layout) {

        AppCompatActivity activity = context.get();
        if (activity != null) {
            ProgressBar bar = new ProgressBar(activity);
            bar.setIndeterminate(true);
            LinearLayout layoutTable = new LinearLayout(activity);
            layoutTable.addView(bar);
            layoutTable.setOrientation(LinearLayout.VERTICAL);
            // The spinner is added before the task starts because ParseTable removes it through
            // bar.getParent().
            layout.addView(layoutTable);


            if (Versions.hasHoneycomb()) {
                new ParseTable(layoutTable, bar).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tableString);
            } else {
                new ParseTable(layoutTable, bar).execute(tableString);
            }
        }
    }

    /**
     * Builds a selectable HTML-rendered text view with the configured link colour. It returns null
     * when the activity is gone or when removeBadLink yields null; loadInfo checks for that before
     * adding the view.
     */
    private CustomTextView createTextView(String s) {
        CustomTextView t = null;
        // A null input makes html.contains throw inside removeBadLink. The exception is caught
        // there and null comes back, which the check below handles.
        s = removeBadLink(s);
        AppCompatActivity activity = context.get();
        if (activity != null) {
            if (s != null) {
                s = s.trim();
                t = new CustomTextView(activity);
                t.setText(Html.fromHtml(s));
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                t.setTextColor(Color.parseColor("#424242"));
                t.setTextIsSelectable(true);
                t.setMovementMethod(new CustomMovementMethod());
                t.setLinkTextColor(Color.parseColor(color));
                t.setLineSpacing(1.3f, 1.3f);
                LinearLayout.LayoutParams paramsLink = new LinearLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                t.setLayoutParams(paramsLink);
                // getTextSize returns pixels. At a scaled density of 2, 16sp reads back as 32px,
                // so a deltaText of 4 gives a final size of 36px.
                final float textSizeActual = t.getTextSize();
                t.setTextSize(TypedValue.COMPLEX_UNIT_PX, deltaText + textSizeActual);
            }
        }
        return t;
    }

    /**
     * Replaces each anchor whose href starts with "/" with its link text surrounded by spaces. It
     * expects "<a " to sit just before href. For example, 'x <a href="/t">Tag</a> y' becomes "x "
     * + " Tag " + " y".
     */
    private String removeBadLink(String html) {
        try {
            // Each pass removes one href="/ occurrence, so the loop ends once none are left.
            while (html.contains("href=\"/")) {
                int position = html.indexOf("href=\"/");
                // The 3 steps back over "<a " so that the whole opening tag is dropped together
                // with its closing tag.
                String initText = html.substring(0, position - 3);
                String rightText = html.substring(position - 3);
                int init = rightText.indexOf(">");
                int finish = rightText.substring(2).indexOf("<");
                // finish is counted from offset 2 of rightText, so adding 2 turns it into the
                // index of the next "<", and the link text is everything between ">" and that "<".
                String link = rightText.substring(init + 1, finish + 2);
                int endTag = rightText.indexOf("</a>") + 4;
                // A missing "</a>" gives -1 + 4 = 3, which triggers a fallback search for the next
                // quote character.
                if (endTag == 3) {
                    endTag = rightText.substring(10).indexOf("\"") + 1;
                }
                String otherText = rightText.substring(endTag);
                html = initText + " " + link + " " + otherText;
            }

            // Drops paragraphs that hold only a non-breaking space or nothing, so they do not
            // become blank gaps. Any exception in this method returns the text as transformed up
            // to that point.
            html = html.replace("<p>\u00a0</p>", "");
            html = html.replace("<p></p>", "");
        } catch (Exception ex) {
        }
        return html;
    }

    /**
     * Sends every tweet id gathered during parsing in one request, together with the containers
     * created for tweet blockquotes, and leaves it to LoadTweetInfo to fill them.
     */
    private void loadTweet(ArrayList<LinearLayout> list, ArrayList<Long> listId) {
        TweetUtils.loadTweets(listId, new LoadTweetInfo(list, context));
    }

    /**
     * Only the Instagram user-name view is handled. Its tag carries the username set in
     * GetInstagramData.onPostExecute.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtInstaUserName:
                openInstagram(v);
                break;
        }
    }

    /**
     * Opens the profile in the Instagram app and falls back to the web profile. It does nothing
     * once the activity has been released.
     */
    private void openInstagram(View v) {

        AppCompatActivity activity = context.get();

        if (activity != null) {
            // The "_u/" path form is used for the app intent, while the fallback below uses the
            // plain profile URL.
            Uri uri = Uri.parse("http://instagram.com/_u/" + v.getTag().toString());

            Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

            // Limiting the intent to the app package makes startActivity throw
            // ActivityNotFoundException when the app is not installed, which routes the request to
            // the browser fallback.
            instagramIntent.setPackage("com.instagram.android");

            try {
                activity.startActivity(instagramIntent);
            } catch (ActivityNotFoundException anfe) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://instagram.com/" + v.getTag().toString())));
            }
        }
    }

    /***
     * YOUTUBE LISTENER
     ***/

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {

        // A restored player keeps its own video, so one is loaded only on a fresh initialisation.
        // The provider is the fragment that loadInfo used as the key in videoElements.
        if (!wasRestored) {
            try {
                // loadVideo starts playback of the id stored for this fragment. Hiding the
                // fullscreen button keeps the player inside the article layout.
                player.loadVideo(videoElements.get(provider));
                player.setShowFullscreenButton(false);
            } catch (IllegalStateException ex) {
                Log.e("IllegalStateException", ex.toString());
            } catch (Exception ex) {
                Log.e("exception", ex.toString());
            }
        }
    }

    /**
     * Initialisation failures are ignored, which leaves the fragment's container empty.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

    }

    /**
     * Returns the live list rather than a copy. Its contents grow as type 2 items are laid out in
     * onPostExecute.
     */
    public ArrayList<CustomWebView> getWebViews() {
        return webViews;
    }


    /***
     * HTML OBJECT TO LOAD
     ***/
    private class ObjectToLoad {
        /**
         * Item kind: 0 text, 1 YouTube URL, 2 embed shown in a WebView, 3 image URL, 4 tweet slot,
         * 5 Instagram shortcode, 6 table markup. loadInfo switches on this value.
         */
        private int type;
        /**
         * Payload whose meaning depends on type: HTML text, a URL, a shortcode, or raw markup when
         * a type 2 embed had no source.
         */
        private String text;
        /**
         * Raw tag markup, kept only for type 2 items so that loadInfo can read their height
         * attribute.
         */
        private String element;
        /**
         * False when a type 2 embed had no src or cite. In that case text holds the raw markup,
         * and any height attribute is ignored.
         */
        private boolean haveSource;

        public ObjectToLoad(int type, String text) {
            this.type = type;
            this.text = text;
        }

        public ObjectToLoad(int type, String text, String element) {
            this.type = type;
            this.element = element;
            this.text = text;
        }

        public ObjectToLoad(int type, String text, String element, boolean haveSource) {
            this.type = type;
            this.element = element;
            this.text = text;
            this.haveSource = haveSource;
        }

        public String getElement() {
            return element;
        }

        public void setElement(String element) {
            this.element = element;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public void setText(String html) {
            this.text = html;
        }

        public boolean isHaveSource() {
            return haveSource;
        }

        public void setHaveSource(boolean haveSource) {
            this.haveSource = haveSource;
        }
    }

    /***
     * ASYNCTASK
     ***/

    private class LoadInformation extends AsyncTask<String, ObjectToLoad, ArrayList<ObjectToLoad>> {

        /**
         * One container per tweet blockquote, added on the UI thread in loadInfo in the same order
         * as the type 4 items.
         */
        ArrayList<LinearLayout> listLayoutTweet = new ArrayList<>();
        /**
         * Filled on the background thread while blockquotes are parsed. It is read in
         * onPostExecute, which AsyncTask runs after doInBackground has finished.
         */
        ArrayList<Long> listTweetId = new ArrayList<>();

        /**
         * Cleans the markup, turns every recognised tag into an item through loadIframe, and
         * appends whatever text remains as a final type 0 item.
         */
        @Override
        protected ArrayList<ObjectToLoad> doInBackground(String... strings) {

            ArrayList<ObjectToLoad> listObject = new ArrayList<>();
            // Style blocks are removed first, then script blocks, and the result replaces the
            // shared html field that loadIframe consumes.
            html = clearScript(clearCSS(strings[0]));

            //IF HAS IFRAME OR TWITTER EMBED
            listObject.addAll(loadIframe());

            // The remainder is empty when the last tag ended the markup, so no empty text view is
            // produced.
            if (html.compareToIgnoreCase("") != 0)
                listObject.add(new ObjectToLoad(0, html));

            return listObject;
        }

        /**
         * Repeatedly takes the earliest tag in html, emits the text before it as a type 0 item,
         * emits an item for the tag itself, and cuts both off html. The order of the returned list
         * is the order of the views on screen.
         */
        private ArrayList<ObjectToLoad> loadIframe() {
            int indexIframe;
            int indexImage;
            int indexBlockquote;
            int indexTable;
            int indexMax;
            ArrayList<ObjectToLoad> listObject = new ArrayList<>();
            // The array always has four entries when it is not null, so the length test in the
            // loop only guards the indexing.
            int[] tagArray = existTags(html);

            while (tagArray != null && tagArray.length > 3) {
                indexIframe = tagArray[0];
                indexImage = tagArray[1];
                indexBlockquote = tagArray[2];
                indexTable = tagArray[3];
                // Despite its name, indexMax holds the start of the earliest tag at this point.
                // Each branch then reuses it as that tag's end index.
                indexMax = getMinValue(indexIframe, indexImage, indexBlockquote, indexTable);

                // The end is searched relative to the tag start. For "<p>x</p><iframe
                // src='a'></iframe>", "iframe>" is found at 18, and 18 + 7 + 8 gives 33, which is
                // the end of the string.
                if (indexMax == indexIframe) {
                    indexMax = html.substring(indexIframe).indexOf("iframe>") + 7;

                    // -1 + 7 = 6 means there was no "iframe>", so the code tries "/>". If that is
                    // also missing, -1 + 2 = 1, and it falls back to the first ">" plus one.
                    if (indexMax == 6) indexMax = html.substring(indexIframe).indexOf("/>") + 2;
                    if (indexMax == 1)
                        indexMax = html.substring(indexIframe).indexOf(">") + 1;

                    // Turns the relative end into an absolute index in html.
                    indexMax = indexMax + indexIframe;

                    String iframe = html.substring(indexIframe, indexMax);
                    //SE AGREGA TEXTO ANTES DEL IFRAME A MOSTRAR

                    if (indexIframe != 0) {
                        // Text before the iframe becomes its own item first, so the embed appears
                        // after it.
                        String textForTextView = html.substring(0, indexIframe);
                        ObjectToLoad objectToLoad = new ObjectToLoad(0, textForTextView);
                        listObject.add(objectToLoad);
                    }

                    // The rest is wrapped in <p> so the following text starts a new paragraph. It
                    // becomes empty when the iframe closes the markup.
                    if (html.length() > indexMax)
                        html = "<p>" + html.substring(indexMax) + "</p>";
                    else html = "";

                    // Without a connection the iframe produces no item, but the text around it is
                    // kept.
                    if (haveInternetConnection) {
                        String src = "";
                        boolean haveTagSource = true;
                        // Takes the first src or cite attribute value, matched in any letter case.
                        Pattern sourcePattern = Pattern.compile("(src|cite)=[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);
                        Matcher m = sourcePattern.matcher(iframe);
                        if (m.find()) {
                            src = m.group(2);

                        }
                        // Anything that is not a YouTube link is shown in a WebView. If it has no
                        // source, the whole tag markup is loaded as HTML data instead.
                        if (!src.contains("youtube.com") && !src.contains("youtu.be")) {
                            // An empty src means no attribute was found. Swapping in the markup
                            // also guarantees the one-character check below has a character to
                            // read.
                            if (src.compareToIgnoreCase("") == 0) {
                                src = iframe;
                                haveTagSource = false;
                            }
                            if (src.substring(0, 1).compareToIgnoreCase("/") == 0)
                                src = "http:" + src;


                            listObject.add(new ObjectToLoad(2, src, iframe, haveTagSource));

                        } else {
                            // YouTube links keep their full URL here. clearVideoElement extracts
                            // the id later, on the UI thread.
                            listObject.add(new ObjectToLoad(1, src));
                        }
                    }
                } else if (indexMax == indexImage) {
                    //SE CORTA EN EL PRIMER CIERRE </img> <img src=""></img>
                    indexMax = html.indexOf("img>") + 4;
                    // Otherwise the tag ends at its own first ">", which also ends <img src=""/>.
                    if (indexMax == 3)
                        indexMax = html.substring(indexImage).indexOf(">") + indexImage + 1;
                    if (indexMax == indexImage + 1) {
                        String htmlTag = html.substring(indexImage);
                        indexMax = htmlTag.indexOf(">") + 1 + indexImage;
                    }

                    // Text before the image is emitted first so the image follows it on screen.
                    if (indexImage != 0) {
                        String stringElement = html.substring(0, indexImage);
                        listObject.add(new ObjectToLoad(0, stringElement));
                    }

                    String imageUrl;
                    String tagImg = html.substring(indexImage, indexMax);

                    // Unlike the iframe and blockquote branches, the remainder here is not wrapped
                    // in <p>.
                    html = html.substring(indexMax);
                    imageUrl = "";

                    // Only src is read. When it is missing, imageUrl stays "" and a type 3 item
                    // with an empty URL is still added.
                    Pattern srcPattern = Pattern.compile("(src)=[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);
                    Matcher srcMatcher = srcPattern.matcher(tagImg);
                    if (srcMatcher.find()) {
                        imageUrl = srcMatcher.group(2);
                    }
                    if (imageUrl != null && imageUrl.length() > 2 && imageUrl.charAt(0) == '/') {
                        imageUrl = "http:" + imageUrl;
                    }
                    listObject.add(new ObjectToLoad(3, imageUrl));
                } else if (indexMax == indexBlockquote) {
                    // The first "blockquote>" is searched from the start of html, not from
                    // indexBlockquote.
                    indexMax = html.indexOf("blockquote>");
                    //SE CORTA EN EL PRIMER CIERRE </blockquote>
                    indexMax = indexMax + 11;
                    // -1 + 11 = 10 means no closing marker was found, so the code tries "/>". If
                    // that is also missing, -1 + 2 = 1, and it takes the first ">" after the
                    // marker.
                    if (indexMax == 10) {
                        indexMax = html.indexOf("/>");
                        indexMax = indexMax + 2;
                    }
                    if (indexMax == 1) {
                        indexMax = html.substring(indexBlockquote).indexOf(">") + 1 + indexBlockquote;
                    }

                    String blockquote;
                    // indexBlockquote points at the word itself, so one step back takes in the
                    // "<". In "<p>a</p><blockquote", the word is at 9 and the slice starts at 8.
                    if (indexBlockquote != 0)
                        blockquote = html.substring(indexBlockquote - 1, indexMax);
                    else blockquote = html.substring(indexBlockquote, indexMax);

                    Document document;
                    Element detail = null;

                    try {
                        // Jsoup parses the slice as a body fragment. Any exception leaves detail
                        // null, so the whole block produces no item, although html is still cut
                        // below.
                        document = Jsoup.parseBodyFragment(blockquote);
                        if (indexBlockquote != 0) {
                            String textForTextView = html.substring(0, indexBlockquote - 1);
                            listObject.add(new ObjectToLoad(0, textForTextView));
                        }
                        // Only the first blockquote element in the slice is examined.
                        if (document.getElementsByTag("blockquote").size() > 0) {
                            detail = document.getElementsByTag("blockquote").get(0);
                        } else detail = null;


                    } catch (Exception ex) {
                    }

                    // The whole class attribute must equal "twitter-tweet" or "twitter-video", in
                    // any case, so an element with extra classes falls through to the branches
                    // below.
                    if ((detail != null) && (detail.attr("class").compareToIgnoreCase("twitter-tweet") == 0 || detail.attr("class").compareToIgnoreCase("twitter-video") == 0)) {

                        Elements twitElements = detail.getElementsByTag("a");

                        String[] pathSegments;
                        long tweetId;

                        for (Element twitElement : twitElements) {

                            // Every anchor linking to a status adds an id, and the tweet load
                            // receives all of them together.
                            if (twitElement.attr("href").contains("status")) {
                                // The query string is dropped and the last path segment is taken.
                                // For example, ".../user/status/123?ref=x" yields 123.
                                pathSegments = twitElement.attr("href").split("\\?")[0].split("/");
                                tweetId = Long.parseLong(pathSegments[pathSegments.length - 1]);
                                listTweetId.add(tweetId);
                            }
                        }

                        // One placeholder item is added for the blockquote. The ids themselves
                        // travel separately in listTweetId.
                        listObject.add(new ObjectToLoad(4, ""));

                    } else if (detail != null && detail.attr("class").compareToIgnoreCase("instagram-media") == 0) {

                        Elements instagramElements = detail.getElementsByTag("a");
                        String[] pathSegments;
                        String instagramId;

                        if (haveInternetConnection) {

                            for (Element instagramElement : instagramElements) {

                                // Each post link yields a type 5 item. Without a connection the
                                // blockquote yields nothing.
                                if (instagramElement.attr("href").contains("instagram.com/p")) {
                                    // String.split drops trailing empty strings, so ".../p/XYZ/"
                                    // still ends with "XYZ".
                                    pathSegments = instagramElement.attr("href").split("/");
                                    instagramId = pathSegments[pathSegments.length - 1];

                                    listObject.add(new ObjectToLoad(5, instagramId));
                                }
                            }
                        }


                    } else if (detail != null) {

                        // Any other blockquote is shown in a WebView, using src, otherwise cite,
                        // otherwise its own markup.
                        String source;
                        boolean haveTagSource = true;

                        // Jsoup's attr returns "" for a missing attribute, which is why an empty
                        // string is tested here instead of null.
                        if (detail.attr("src").compareToIgnoreCase("") != 0)
                            source = detail.attr("src");
                        else
                            source = detail.attr("cite");

                        // With no source, the element's HTML itself becomes the WebView content,
                        // and haveSource is set to false.
                        if (source.compareToIgnoreCase("") == 0) {
                            source = detail.toString();
                            haveTagSource = false;
                        }
                        // Protocol-relative sources get "http:" here too.
                        if (source.substring(0, 1).compareToIgnoreCase("/") == 0)
                            source = "http:" + source;

                        listObject.add(new ObjectToLoad(2, source, detail.toString(), haveTagSource));
                    }
                    // The remainder is wrapped in <p> so the following text starts a new
                    // paragraph.
                    html = "<p>" + html.substring(indexMax) + "</p>";
                } else if (indexMax == indexTable) {
                    // The first "/table>" in html ends the table. -1 + 7 = 6 falls back to "/>",
                    // and a further miss, 1, falls back to the first ">".
                    indexMax = html.indexOf("/table>") + 7;

                    if (indexMax == 6) {
                        indexMax = html.indexOf("/>") + 2;
                    }
                    if (indexMax == 1) {
                        indexMax = html.substring(indexTable).indexOf(">") + 1 + indexTable;
                    }
                    // The slice starts one character before the tag when the tag is not at the
                    // start. ParseTable reads only the tr rows, so the text outside them is not
                    // shown.
                    String table = html.substring(indexTable != 0 ? indexTable - 1 : 0, indexMax);

                    if (indexTable != 0) {
                        String textForTextView = html.substring(0, indexTable);
                        listObject.add(new ObjectToLoad(0, textForTextView));
                    }
                    // The table item follows the text item for the same tag, which keeps the
                    // on-screen order.
                    listObject.add(new ObjectToLoad(6, table));
                    html = html.substring(indexMax);
                }
                // Markers are rescanned in the shortened html, and the loop ends when existTags
                // finds none.
                tagArray = existTags(html);
            }

            return listObject;
        }

        /**
         * Runs on the UI thread for each item in list order, appending that item's views to
         * layout. Types 3, 5 and 6 add an empty placeholder that a later task fills.
         */
        @SuppressLint("SetJavaScriptEnabled")
        private void loadInfo(ObjectToLoad object) {
            switch (object.getType()) {
                case 0:
                    // May return null, in which case nothing is added for this text.
                    CustomTextView t = createTextView(object.getText());
                    if (t != null)
                        layout.addView(t);
                    break;
                case 1:
                    AppCompatActivity activity = context.get();
                    if (activity != null) {
                        // Each YouTube item gets its own fragment, which is also the key for its
                        // video id.
                        YouTubePlayerSupportFragment player = new YouTubePlayerSupportFragment();

                        player.initialize(developerKey, HtmlParser.this);
                        // The stored value is the extracted id, or the full text when the URL
                        // pattern did not match.
                        videoElements.put(player, clearVideoElement(object.getText()));


                        LinearLayout youtubeLayout = new LinearLayout(activity);
                        // The first player takes youTubeHtmlPage; each later one a new id of its own.
                        int id = activity.getResources().getIdentifier("youTubeHtmlPage", "id", activity.getPackageName());
                        youtubeLayout.setId(layout.findViewById(id) == null ? id : ViewCompat.generateViewId());
                        // The fragment is not attached while the activity is finishing.
                        // commitAllowingStateLoss lets the commit go ahead even after the
                        // activity's state has been saved.
                        if (!activity.isFinishing())
                            activity.getSupportFragmentManager().beginTransaction().add(youtubeLayout.getId(), player).commitAllowingStateLoss();

                        layout.addView(youtubeLayout);
                        // The params are LinearLayout params because addView assigned defaults. An
                        // 8dp bottom margin is added below each player.
                        LinearLayout.LayoutParams paramsYoutube = (LinearLayout.LayoutParams) youtubeLayout.getLayoutParams();
                        paramsYoutube.setMargins(0, 0, 0, (int) Utils.transformToPx(activity, 8));

                    }
                    break;
                case 2:
                    activity = context.get();
                    if (activity != null) {
                        RelativeLayout webLayout = new RelativeLayout(activity);

                        ProgressBar progressBar = new ProgressBar(activity);
                        RelativeLayout.LayoutParams paramsProgress = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        paramsProgress.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        progressBar.setLayoutParams(paramsProgress);
                        progressBar.setIndeterminate(true);

                        CustomWebView webView = new CustomWebView(activity);
                        int heigthFrame = 0;

                        // A height attribute is used only when the item had a real source. For
                        // height="250" at a density of 3, the frame is 750px high.
                        Pattern heightPattern = Pattern.compile("(height)=[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);
                        Matcher m = heightPattern.matcher(object.getElement());
                        // When no height is found, or the item has no source, the view is not put
                        // into full-height mode, and its layout height stays WRAP_CONTENT.
                        if (m.find() && object.haveSource) {
                            try {
                                heigthFrame = (int) (Utils.transformToPx(activity, Float.parseFloat(m.group(2))));
                                webView.setFullHeight(true);
                                webView.setHeightFrame(heigthFrame);
                            } catch (Exception ex) {
                                heigthFrame = 0;
                            }

                        } else {
                            webView.setFullHeight(false);
                        }

                        // The width is fixed at 300dp. A zero height, whether missing or
                        // unparseable, means WRAP_CONTENT.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) Utils.transformToPx(activity, 300), heigthFrame == 0 ? RelativeLayout.LayoutParams.WRAP_CONTENT : heigthFrame);

                        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        webView.setLayoutParams(params);
                        webView.setHorizontalScrollBarEnabled(false);
                        // Media inside the embed may autoplay without a tap, and on newer releases
                        // mixed HTTP content is allowed on HTTPS pages.
                        if (Versions.hasJellyBeanMR1()) {
                            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
                        }
                        if (Versions.hasLollipop()) {
                            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                        }
                        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
                        webView.setWebViewClient(new CustomWebViewClient(webView, progressBar));
                        webView.setWebChromeClient(new CustomChromeClient(activity));
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.getSettings().setDomStorageEnabled(true);
                        webView.getSettings().setUseWideViewPort(true);
                        webView.getSettings().setSupportZoom(true);
                        webView.setInitialScale(100);
                        webView.getSettings().setLoadWithOverviewMode(true);

                        // Text starting with "http" is loaded as a URL. Anything else, such as raw
                        // embed markup, is loaded as UTF-8 HTML data.
                        if (object.getText().startsWith("http")) {
                            webView.loadUrl(object.getText());
                        } else {
                            webView.loadData(object.getText(), "text/html; charset=UTF-8", null);
                        }

                        // The spinner is added after the WebView so that it is drawn on top,
                        // centred. CustomWebViewClient receives it.
                        webViews.add(webView);
                        webLayout.addView(webView);
                        webLayout.addView(progressBar);

                        layout.addView(webLayout);
                    }
                    break;
                case 3:
                    activity = context.get();
                    if (activity != null) {
                        ImageView image = new ImageView(activity);
                        LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // Images are capped at 400dp high, and their content arrives later from
                        // GetImages.
                        image.setMaxHeight((int) Utils.transformToPx(activity, 400));
                        image.setLayoutParams(paramsImage);
                        // The download runs on the shared thread pool when Versions.hasHoneycomb()
                        // holds.
                        if (Versions.hasHoneycomb())
                            new GetImages(image).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, object.getText());
                        else
                            new GetImages(image).execute(object.getText());

                        layout.addView(image);
                    }
                    break;
                case 4:
                    activity = context.get();
                    if (activity != null) {
                        if (haveInternetConnection) {

                            // An empty vertical container with an 8dp bottom margin, which
                            // loadTweet fills once every item has been laid out.
                            LinearLayout layoutTweet = new LinearLayout(activity);
                            layoutTweet.setOrientation(LinearLayout.VERTICAL);
                            LinearLayout.LayoutParams paramsTwitter = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            paramsTwitter.setMargins(0, 0, 0, (int) Utils.transformToPx(activity, 8));
                            layoutTweet.setLayoutParams(paramsTwitter);
                            layout.addView(layoutTweet);

                            // Kept so that onPostExecute can hand all tweet containers to
                            // loadTweet at once.
                            listLayoutTweet.add(layoutTweet);
                        }
                    }
                    break;
                case 5:
                    activity = context.get();
                    if (activity != null) {
                        if (haveInternetConnection) {
                            // The placeholder is added empty. GetInstagramData fills it, or
                            // removes it when the request returns nothing.
                            LinearLayout instaLayout = new LinearLayout(activity);
                            if (Versions.hasHoneycomb()) {
                                new GetInstagramData(instaLayout).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, object.getText());
                            } else {
                                new GetInstagramData(instaLayout).execute(object.getText());
                            }
                            layout.addView(instaLayout);
                        }
                    }
                    break;
                case 6:
                    // Shares the main layout, in which createTable inserts its own spinner
                    // placeholder.
                    createTable(object.getText(), layout);
                    break;
            }

            // After every item, the background of the layout's grandparent is cleared. The cast
            // requires that grandparent to be a LinearLayout.
            if (Versions.hasJellyBean())
                ((LinearLayout) layout.getParent().getParent()).setBackground(null);
            else
                ((LinearLayout) layout.getParent().getParent()).setBackgroundDrawable(null);
        }

        /**
         * Lays out all parsed items in order, then starts the tweet load, because the tweet
         * containers exist only after the loop.
         */
        @Override
        protected void onPostExecute(ArrayList<ObjectToLoad> objectToLoads) {

            for (ObjectToLoad object : objectToLoads) {
                loadInfo(object);
            }

            // Runs even when no tweets were found, in which case both lists are empty.
            loadTweet(listLayoutTweet, listTweetId);

            super.onPostExecute(objectToLoads);
        }
    }

    /***
     * DO BACKGROUND RETROFIT
     ***/

    private class GetInstagramData extends AsyncTask<String, Void, InstagramObject> {

        /**
         * Placeholder already attached to the article layout. It either receives the inflated card
         * or is removed.
         */
        private LinearLayout layout;
        private MediaPlayer controller;
        private boolean mute = true;

        /**
         * The placeholder is supplied by loadInfo before it is added to the main layout.
         */
        public GetInstagramData(LinearLayout layout) {
            this.layout = layout;
        }

        /**
         * Fetches the media record for the shortcode with a synchronous Retrofit call. Any
         * exception yields null, and so does an unsuccessful response, whose body Retrofit leaves
         * null.
         */
        @Override
        protected InstagramObject doInBackground(String... params) {

            // A new Retrofit instance with a Gson converter is built for every request.
            Retrofit adapter = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl("https://api.instagram.com/")
                    .build();

            InstagramRequest request = adapter.create(InstagramRequest.class);

            Call<InstagramObject> instaCall;
            InstagramObject instagramObject = null;

            try {
                // The shortcode is the last path segment taken from the post link in loadIframe.
                instaCall = request.getInstagram(params[0], "YOUR_INSTAGRAM_CLIENT_ID");

                Response<InstagramObject> instaResponse = instaCall.execute();
                // The response body is read here while still on the background thread.
                // onPostExecute only builds views from the result.
                instagramObject = instaResponse.body();

            } catch (Exception e) {
            }

            return instagramObject;
        }

        @Override
        protected void onPostExecute(InstagramObject instagramObject) {
            // Builds the Instagram card from the response on the UI thread, or removes the empty
            // placeholder when there is no data.
            AppCompatActivity activity = context.get();

            if (activity != null) {

                // Nothing is inflated for a finishing activity or a failed request.
                if (instagramObject != null && !activity.isFinishing()) {
                    Utils utils = new Utils(activity);

                    RelativeLayout instaLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.instagram_view, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, (int) utils.transformToPx(16), 0, (int) utils.transformToPx(16));
                    instaLayout.setLayoutParams(params);

                    // The media is square, its side equal to the screen width minus 32dp. On a
                    // 1080px screen at density 3, that is 984px.
                    int width = (int) (utils.getWidthScreen() - utils.transformToPx(32));

                    VideoView instaVideo = (VideoView) instaLayout.findViewById(R.id.instaVideo);
                    ImageView imgInstaAvatar = (ImageView) instaLayout.findViewById(R.id.imgInstaAvatar);
                    ImageView imgInstaPicture = (ImageView) instaLayout.findViewById(R.id.imgInstaPicture);

                    CustomTextView txtInstaUserName = (CustomTextView) instaLayout.findViewById(R.id.txtInstaUserName);
                    CustomTextView txtInstaCaption = (CustomTextView) instaLayout.findViewById(R.id.txtInstaCaption);

                    // openInstagram reads this tag to build the profile link.
                    txtInstaUserName.setTag(instagramObject.getData().getUser().getUsername());

                    //LOAD IMAGES
                    Utils.getBitmapUrlRounded(activity, instagramObject.getData().getUser().getProfile_picture(), imgInstaAvatar);
                    txtInstaUserName.setText(instagramObject.getData().getUser().getUsername());
                    txtInstaCaption.setText((instagramObject.getData().getCaption() != null) ? instagramObject.getData().getCaption().getText() : "");

                    // The same square params go to whichever media view is shown, placed below the
                    // avatar.
                    RelativeLayout.LayoutParams mediaParams = new RelativeLayout.LayoutParams(width, width);
                    mediaParams.addRule(RelativeLayout.BELOW, imgInstaAvatar.getId());
                    mediaParams.topMargin = (int) utils.transformToPx(16);
                    mediaParams.leftMargin = (int) utils.transformToPx(1);

                    // Registered so that destroy can clear the Glide load on the avatar.
                    listImages.add(imgInstaAvatar);
                    txtInstaUserName.setOnClickListener(HtmlParser.this);

                    // Any type other than "video" is shown as a still picture.
                    if (instagramObject.getData().getType().compareToIgnoreCase("video") != 0) {

                        Utils.getBitmapUrl(activity, instagramObject.getData().getImages().getStandard_resolution().getUrl(), imgInstaPicture);

                        listImages.add(imgInstaPicture);
                        imgInstaPicture.setLayoutParams(mediaParams);


                    } else {
                        // For videos, the caption is moved below the video view, and one listener
                        // handles prepare, completion and touch.
                        Uri video = Uri.parse(instagramObject.getData().getVideos().getStandard_resolution().getUrl());
                        VideoListenerHTMLParse videoListenerHTMLParse = new VideoListenerHTMLParse(instaVideo);

                        // The caption's existing RelativeLayout params are modified in place so
                        // that the rules from the inflated layout are kept.
                        RelativeLayout.LayoutParams paramsCaption = (RelativeLayout.LayoutParams) txtInstaCaption.getLayoutParams();
                        paramsCaption.addRule(RelativeLayout.BELOW, instaVideo.getId());
                        paramsCaption.bottomMargin = (int) utils.transformToPx(8);

                        txtInstaCaption.setLayoutParams(paramsCaption);
                        instaVideo.setVideoURI(video);
                        instaVideo.setVisibility(RelativeLayout.VISIBLE);
                        instaVideo.setLayoutParams(mediaParams);
                        instaVideo.setOnPreparedListener(videoListenerHTMLParse);
                        instaVideo.setOnCompletionListener(videoListenerHTMLParse);
                        instaVideo.setOnTouchListener(videoListenerHTMLParse);

                    }
                    layout.addView(instaLayout);
                }

                // An empty placeholder is removed from its parent so no gap is left.
                if (instagramObject == null && !activity.isFinishing())
                    ((ViewGroup) layout.getParent()).removeView(layout);
            }

            super.onPostExecute(instagramObject);
        }
    }

    /***
     * DO BACKGROUND GLIDE
     ***/

    private class GetImages extends AsyncTask<String, Void, Drawable> {
        /**
         * Target view, already in the layout, that receives the downloaded image.
         */
        private ImageView imageView;

        public GetImages(ImageView imageView) {

            this.imageView = imageView;
        }

        /**
         * Downloads the image into Glide's disk cache, sized to the screen width by half the
         * width, and decodes the cached file into a Drawable off the UI thread. Any error is
         * logged and returns null.
         */
        @Override
        protected Drawable doInBackground(String... params) {
            AppCompatActivity activity = context.get();

            if (activity != null) {
                // future.get() below blocks until the download completes, which is acceptable
                // because this runs on a worker thread.
                FutureTarget<File> future = Glide.with(activity).load(params[0]).downloadOnly(Utils.getWidthScreen(activity), Utils.getWidthScreen(activity) / 2);

                try {
                    File cacheFile = future.get();
                    // Drawable.createFromPath decodes the cached file, and an OutOfMemoryError
                    // during decoding is caught below.
                    return Drawable.createFromPath(cacheFile.getAbsolutePath());
                } catch (OutOfMemoryError ex) {
                    Log.e("Out of Memory", ex.toString());
                } catch (ExecutionException ex) {
                    Log.e("ExecutionException", ex.toString());
                } catch (InterruptedException ex) {
                    Log.e("InterruptedException", ex.toString());
                } catch (Exception ex) {
                    Log.e("Exception", ex.toString());
                }
            }
            return null;
        }

        /**
         * Cross-fades into the new image over 500ms, starting from the current drawable, or from
         * transparent when the view is empty.
         */
        @Override
        protected void onPostExecute(Drawable drawable) {
            try {
                if (imageView != null && drawable != null) {
                    // The transition needs two layers, so an empty view supplies a transparent
                    // first layer.
                    Drawable current = imageView.getDrawable() != null ? imageView.getDrawable() : new ColorDrawable(Color.TRANSPARENT);
                    TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{current, drawable});
                    imageView.setImageDrawable(transitionDrawable);
                    // A null drawable leaves the view unchanged, with no image.
                    transitionDrawable.startTransition(500);
                }
            } catch (Exception ex) {
                Log.e("Exception", ex.toString());
            }
            super.onPostExecute(drawable);
        }
    }

    /**
     * Parses a table fragment in the background and renders it as blocks of heading/value rows
     * inside the placeholder made by createTable.
     */
    private class ParseTable extends AsyncTask<String, Void, List<List<String>>> {

        private LinearLayout layout;
        private ProgressBar bar;

        public ParseTable(LinearLayout layout, ProgressBar bar) {
            this.bar = bar;
            this.layout = layout;
        }

        /**
         * Collects the text of every cell in each tr, keeping row order. A table with fewer than
         * two rows yields an empty list, since a heading row alone has no data.
         */
        @Override
        protected List<List<String>> doInBackground(String... strings) {
            List<String> elements;
            ArrayList<List<String>> listString = new ArrayList<>();
            Elements cells;

            // Jsoup wraps the fragment in a document, so tr elements are found wherever they sit.
            Document document = Jsoup.parseBodyFragment(strings[0]);
            Elements rows = document.getElementsByTag("tr");

            // A single-row table is treated as empty.
            if (rows != null && rows.size() > 1) {
                for (int i = 0; i < rows.size(); i++) {
                    elements = new ArrayList<>();
                    cells = rows.get(i).children();
                    for (int x = 0; x < cells.size(); x++) {
                        // text() flattens any markup inside the cell into plain text.
                        elements.add(cells.get(x).text());
                    }
                    listString.add(elements);
                }
            }

            return listString;
        }

        /**
         * Removes the spinner and, when there is data, adds one bordered block per data row.
         */
        @Override
        protected void onPostExecute(List<List<String>> lists) {

            // An empty result only removes the spinner, leaving the placeholder empty.
            if (lists != null && lists.size() > 0) {
                AppCompatActivity activity = context.get();
                if (activity != null && !activity.isFinishing()) {
                    ((LinearLayout) bar.getParent()).removeView(bar);
                    // The first row is used as headings and taken out of the list, so the loop
                    // below covers only data rows.
                    List<String> title = lists.get(0);
                    // remove(Object) drops the first list equal to the heading row, which is the
                    // heading row itself because it is at index 0.
                    lists.remove(title);

                    // 8dp of padding inside every cell.
                    int paddig = (int) Utils.transformToPx(activity, 8);

                    int oneDp = (int) Utils.transformToPx(activity, 1),
                            half = (int) Utils.transformToPx(activity, 0.5f),
                            widthScreen = Utils.getWidthScreen(activity);


                    // Each data row becomes a vertical block pairing each cell with the heading at
                    // the same index. Header [Name, Age] with row [Ann, 30] gives "Name | Ann" and
                    // "Age | 30".
                    for (List<String> list : lists) {

                        LinearLayout tableLayout = new LinearLayout(activity);
                        tableLayout.setOrientation(LinearLayout.VERTICAL);
                        tableLayout.setPadding(0, (int) Utils.transformToPx(activity, 1), 0, 0);


                        for (int i = 0; i < list.size(); i++) {

                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // The 1dp margins let the table's divider-coloured background show
                            // through as grid lines around each row.
                            params.setMargins(oneDp, 0, oneDp, oneDp);

                            // Heading and value each take half the screen width.
                            LinearLayout.LayoutParams paramsTxtTear = new LinearLayout.LayoutParams(widthScreen / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
                            LinearLayout.LayoutParams paramsTxtValue = new LinearLayout.LayoutParams(widthScreen / 2, LinearLayout.LayoutParams.WRAP_CONTENT);


                            // Half-dp margins on the inner edges leave a 1dp divider line between
                            // the heading and value.
                            paramsTxtTear.setMargins(0, 0, half, 0);
                            paramsTxtValue.setMargins(half, 0, 0, 0);

                            //EACH ROW

                            LinearLayout row = new LinearLayout(activity);
                            row.setOrientation(LinearLayout.HORIZONTAL);
                            TextView txtTitle = new TextView(activity);
                            TextView txtContent = new TextView(activity);
                            txtTitle.setPadding(paddig, paddig, paddig, paddig);
                            txtContent.setPadding(paddig, paddig, paddig, paddig);

                            // A data row longer than the heading row gets empty headings for its
                            // extra cells.
                            txtTitle.setText(Html.fromHtml(i < title.size() ? title.get(i) : ""));
                            txtContent.setText(Html.fromHtml(list.get(i)));

                            row.setLayoutParams(params);
                            txtTitle.setLayoutParams(paramsTxtTear);
                            txtContent.setLayoutParams(paramsTxtValue);

                            txtTitle.setBackgroundColor(Color.WHITE);
                            txtContent.setBackgroundColor(Color.WHITE);
                            // Headings are bold so they stand apart from the values.
                            txtTitle.setTypeface(null, Typeface.BOLD);
                            row.addView(txtTitle);
                            row.addView(txtContent);
                            tableLayout.addView(row);
                        }

                        LinearLayout.LayoutParams paramsTable = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        paramsTable.topMargin = (int) Utils.transformToPx(activity, 16);
                        paramsTable.gravity = Gravity.CENTER;
                        tableLayout.setLayoutParams(paramsTable);
                        // The divider colour shows only in the 1dp gaps, because every cell has a
                        // white background.
                        tableLayout.setBackgroundColor(Utils.getColor(R.color.divider, activity));

                        layout.addView(tableLayout);
                    }
                }
            } else {
                ((LinearLayout) bar.getParent()).removeView(bar);
            }
            super.onPostExecute(lists);
        }
    }
}
