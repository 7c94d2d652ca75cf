/*
 * Shows saved articles as rows with an image, an HTML title, a short plain-text excerpt and a play
 * icon for video. Ids stay stable: the constructor numbers the initial articles by position,
 * insert numbers new ones, and getItemId reads the number from mIdMap. Each bind takes the excerpt
 * from the subtitle or the content. It loads the first image from a downloaded copy under the
 * app's files directory when one exists, and otherwise from its URL. It then applies title and
 * body sizes that are computed once from the "deltaText" preference.
 */
package com.torreren.cl.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torreren.cl.R;
import com.torreren.cl.base.ApplicationElement;
import com.torreren.cl.interfaces.listener.OwnGlobalLayoutListener;
import com.torreren.cl.object.response.ContentView;
import com.torreren.cl.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class SavedArticleAdapter extends ArrayAdapter<ContentView> {

    /**
     * Maps each article object to the order it was added in; this value is the id that
     * hasStableIds promises.
     */
    private HashMap<ContentView, Integer> mIdMap = new HashMap<>();
    private Activity activity;
    private float titleSize;
    private float textSize;
    private float deltaText;

    public SavedArticleAdapter(Activity activity, ArrayList<ContentView> listArticle) {
        super(activity, R.layout.item_saved_article, listArticle);
        this.activity = activity;
        // -100 marks both sizes as not yet computed; changeTextSizeOnCreate sets them from the
        // first row.
        titleSize = -100;
        textSize = -100;
        for (int i = 0; i < listArticle.size(); ++i) {
            // If equal articles appear twice in the list, the later index wins, because put
            // overwrites.
            mIdMap.put(listArticle.get(i), i);
        }
        deltaText = getDeltaText();
    }

    private float getDeltaText() {
        return ((ApplicationElement) activity.getApplication()).getPreferences().getFloat("deltaText", 0);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void insert(ContentView object, int index) {
        // The id is recorded before the superclass inserts: the next unused one, so existing
        // items keep theirs; an article put back keeps the one it had.
        if (!mIdMap.containsKey(object))
            mIdMap.put(object, mIdMap.size());
        super.insert(object, index);
    }

    @Override
    public long getItemId(int position) {
        ContentView item = getItem(position);
        return mIdMap.get(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        SavedArticleHolder savedArticleHolder;
        ContentView contentView = getItem(position);

        if (vi == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            vi = inflater.inflate(R.layout.item_saved_article, parent, false);
            savedArticleHolder = new SavedArticleHolder(vi);

            vi.setTag(savedArticleHolder);

        } else {
            savedArticleHolder = (SavedArticleHolder) vi.getTag();
        }

        changeTextSizeOnCreate(savedArticleHolder);

        // The play icon shows when there is a video whose length is null, empty or a nonzero
        // integer, and is hidden only when there is no video or the length is "0". A length that
        // is not an integer makes parseInt throw NumberFormatException.
        if (contentView.getVideo() != null && ((contentView.getVideo().getLength() == null || contentView.getVideo().getLength().compareToIgnoreCase("") == 0) || Integer.parseInt(contentView.getVideo().getLength()) != 0)) {
            savedArticleHolder.imgPlaySavedArticle.setVisibility(View.VISIBLE);
        }else{
            savedArticleHolder.imgPlaySavedArticle.setVisibility(View.GONE);
        }

        String body = "";
        // A non-empty subtitle wins; otherwise the content is used, even when it is null or empty.
        if (contentView.getSubTitle() != null && contentView.getSubTitle().compareTo("") != 0) {
            body = contentView.getSubTitle();
        } else {
            body = contentView.getContent();
        }
        body = cleanArticle(body);
        int sizeImageRow = 0;
        int sizeImageColumn = 0;
        // Any missing step (no image array, an empty array, a null first image or a null url)
        // falls back to the placeholder, which also clears an image left on a recycled row.
        if (contentView.getImages() != null) {
            if (contentView.getImages().length >= 1) {
                if (contentView.getImages()[0] != null && contentView.getImages()[0].getUrl() != null) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    // Glide is asked for a bitmap as wide as the screen and half as tall, with no
                    // transformation: a screen 1080px wide gives 1080x540.
                    sizeImageRow = metrics.widthPixels;
                    sizeImageColumn = sizeImageRow / 2;
                    String URL = getImageDirection(contentView.getImages()[0].getUrl(), contentView.getId());
                    Glide.with(getContext()).load(URL)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder)
                            .dontTransform()
                            .override(sizeImageRow, sizeImageColumn)
                            .into(savedArticleHolder.imgAvatarSavedArticle);
                } else {
                    savedArticleHolder.imgAvatarSavedArticle.setImageResource(R.drawable.placeholder);
                }
            } else {
                savedArticleHolder.imgAvatarSavedArticle.setImageResource(R.drawable.placeholder);
            }
        } else {
            savedArticleHolder.imgAvatarSavedArticle.setImageResource(R.drawable.placeholder);
        }

        // The title is parsed as HTML, so tags in it render as formatting rather than as text.
        savedArticleHolder.txtTitleSavedArticle.setText(Html.fromHtml(contentView.getTitle()));
        savedArticleHolder.txtBodySavedArticle.setText(body);

        savedArticleHolder.txtTitleSavedArticle.getViewTreeObserver().addOnGlobalLayoutListener(new OwnGlobalLayoutListener(savedArticleHolder.txtTitleSavedArticle, savedArticleHolder.txtBodySavedArticle, 4));
        return vi;
    }

    private void changeTextSizeOnCreate(SavedArticleHolder savedArticleHolder) {
        // The sizes come from the first holder's layout sizes plus deltaText and are fixed after
        // that. Applying the cached values on every bind stops recycled rows from adding the delta
        // twice: a 20px body with a delta of 3 stays at 23px.
        if (titleSize == -100) {
            titleSize = savedArticleHolder.txtTitleSavedArticle.getTextSize() + deltaText;
            textSize = savedArticleHolder.txtBodySavedArticle.getTextSize() + deltaText;
        }
        savedArticleHolder.txtTitleSavedArticle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        savedArticleHolder.txtBodySavedArticle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Maps the url to filesDir/download/<article id>/<second-to-last path segment>/<last segment>:
     * segments "a", "b", "c.jpg" give download/<id>/b/c.jpg. The remote url is used when that file
     * is absent, and on any exception, such as a url with fewer than two path segments.
     */
    private String getImageDirection(String url, String idArticle) {
        String imageDirection;
        try {
            File imageGallery = new File(activity.getApplicationContext().getFilesDir().getPath() + File.separator + "download" + File.separator + idArticle);
            Uri uri = Uri.parse(url);
            imageDirection = imageGallery.getAbsolutePath() + File.separator + uri.getPathSegments().get(uri.getPathSegments().size() - 2) + File.separator + uri.getPathSegments().get(uri.getPathSegments().size() - 1);
            File f = new File(imageDirection);
            if (!f.exists()) {
                imageDirection = url;
            }
        } catch (Exception e) {
            imageDirection = url;
        }
        return imageDirection;
    }

    private String cleanArticle(String articleFromServer) {
        String body = "";
        try {
            // A null input throws here and is caught, so the body stays empty.
            body = new String(articleFromServer.getBytes("UTF-8"), "UTF-8");
            // The text is cut before Utils.cleanText runs, so the result can be shorter than 128
            // characters and may end mid-word: a 300-character body keeps characters 0 to 127.
            if (body.length() >= 128) {
                body = body.substring(0, 128);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        body = Utils.cleanText(body).trim();
        // A result that still starts with "<" is blanked rather than shown.
        if (body.startsWith("<")) {
            body = "";
        }
        return body;
    }

    /**
     * Holds the row's four child views, found once per inflated row and reused on each bind.
     */
    public class SavedArticleHolder {

        ImageView imgAvatarSavedArticle;
        TextView txtTitleSavedArticle;
        TextView txtBodySavedArticle;
        ImageView imgPlaySavedArticle;

        public SavedArticleHolder(View row) {
            imgAvatarSavedArticle = (ImageView) row.findViewById(R.id.imgAvatarSavedArticle);
            txtTitleSavedArticle = (TextView) row.findViewById(R.id.txtTitleSavedArticle);
            txtBodySavedArticle = (TextView) row.findViewById(R.id.txtBodySavedArticle);
            imgPlaySavedArticle = (ImageView) row.findViewById(R.id.imgPlaySavedArticle);
        }

    }
}
