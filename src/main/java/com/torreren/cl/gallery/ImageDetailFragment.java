/*
 * Displays one gallery page: an image and its caption. It loads a downloaded local copy of the
 * image when one exists, and the URL otherwise. newInstance puts the URL, article id, caption and
 * initial caption state into the arguments; onCreate reads them back and registers with the host
 * ImageDetailActivity; onCreateView inflates the page, sets the caption and starts the Glide load.
 * A tap on the page fades the caption in or out and reports the state to the activity, which sends
 * it back to every registered page. onDestroy clears the Glide request and unregisters. The host
 * is cast to ImageDetailActivity.
 */
package com.torreren.cl.gallery;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torreren.cl.R;
import com.torreren.cl.interfaces.listener.ShowTextViewListener;
import com.torreren.cl.utils.Utils;
import com.torreren.cl.views.TouchImageView;

import java.io.File;

/**
 * This fragment will populate the children of the ViewPager from {@link ImageDetailActivity}.
 */
public class ImageDetailFragment extends Fragment implements View.OnClickListener, ShowTextViewListener {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String IMAGE_DATA_EXTRA = "extra_image_data";
    private static final String ARTICLE_ID = "extra_article_id";
    private static final String EXTRA_CAPTION = "extra_caption";
    private static final String EXTRA_SHOW_TEXT = "showText";
    private String mImageUrl;
    /**
     * Used as a folder name when looking for a downloaded copy of the image.
     */
    private String mArticleId;
    private String mCaption;
    /**
     * Kept so the Glide request bound to it can be cleared in onDestroy and destroyGlide.
     */
    private TouchImageView mImageView;

    /**
     * Flag to show/hide title view
     */

    private boolean mShowText;


    /**
     * Caption of this image
     */

    private TextView txtCaptions;

    /**
     * Factory method to generate a new instance of the fragment given an image url.
     */
    public static ImageDetailFragment newInstance(String imageUrl, String id, String caption, boolean showText) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString(IMAGE_DATA_EXTRA, imageUrl);
        // String concatenation turns a null id into the text "null", so the value stored is never
        // null.
        args.putString(ARTICLE_ID, "" + id);
        args.putString(EXTRA_CAPTION, caption);
        args.putBoolean(EXTRA_SHOW_TEXT, showText);
        // Values are passed as arguments because a fragment keeps its arguments when the pager
        // recreates it.
        f.setArguments(args);

        return f;
    }

    @Override
    public void onDestroy() {
        // onDestroy can run for a fragment whose view was never created, which leaves the field
        // null.
        if (mImageView != null) {
            Glide.clear(mImageView);
        }
        ((ImageDetailActivity) getActivity()).removeShowHideListener(this);
        super.onDestroy();
    }

    /**
     * Empty constructor as per the Fragment documentation
     */
    public ImageDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No arguments happen only for the adapter's fallback fragment; all fields then hold empty
        // defaults.
        if (getArguments() != null) {
            mImageUrl = getArguments().getString(IMAGE_DATA_EXTRA);
            mArticleId = getArguments().getString(ARTICLE_ID);
            mCaption = getArguments().getString(EXTRA_CAPTION);
            mShowText = getArguments().getBoolean(EXTRA_SHOW_TEXT);
        } else {
            mImageUrl = null;
            mArticleId = null;
            mCaption = null;
            mShowText = false;
        }

        ((ImageDetailActivity) getActivity()).addShowHideListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only a page with caption text reacts; without a caption, taps change nothing.
        if (txtCaptions.getText().toString().compareToIgnoreCase("") != 0) {
            // The flag flips first, and then the caption alpha fades toward the new state over 500
            // ms.
            mShowText = !mShowText;

            ObjectAnimator anim;
            if (!mShowText) {
                anim = ObjectAnimator.ofFloat(txtCaptions, "alpha", 1f, 0f);
                anim.setDuration(500);
                anim.start();
            } else {
                anim = ObjectAnimator.ofFloat(txtCaptions, "alpha", 0f, 1f);
                anim.setDuration(500);
                anim.start();
            }

            ((ImageDetailActivity) getActivity()).setShowText(mShowText);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        mImageView = (TouchImageView) v.findViewById(R.id.imageView);

        final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // The progress bar is set up but stays hidden.
        progressBar.setVisibility(View.GONE);
        txtCaptions = (TextView) v.findViewById(R.id.txtCaptions);

        progressBar.setIndeterminate(true);
        progressBar.setProgressDrawable(new ColorDrawable(Color.WHITE));

        // The container, the image and the root view all share this click handler, so a tap
        // anywhere on the page toggles the caption.
        v.findViewById(R.id.layoutElement).setOnClickListener(this);
        mImageView.setOnClickListener(this);

        // Sets the caption's first state without animation, from the value passed in newInstance
        // or pushed later.
        txtCaptions.setAlpha(mShowText ? 1f : 0f);

        String url = getImageDirection(mImageUrl);
        // DiskCacheStrategy.ALL caches both the source and the resized result.
        Glide.with(getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mImageView);

        // A null caption, or the text "nil" in any case, leaves the caption empty; other text is
        // passed through Utils.cleanText and rendered as HTML.
        if (mCaption != null && mCaption.compareToIgnoreCase("nil") != 0) {
            txtCaptions.setText(Html.fromHtml(Utils.cleanText(mCaption)));
        }

        v.setOnClickListener(this);

        return v;
    }

    /**
     * Returns the path of the downloaded copy of the image if it exists, otherwise the given url
     */
    private String getImageDirection(String url) {
        try {
            File folder = new File(getContext().getApplicationContext().getFilesDir().getPath()
                    + File.separator + "download" + File.separator + mArticleId);
            Uri uri = Uri.parse(url);
            String urlFile = folder.getAbsolutePath() + File.separator + uri.getPathSegments().get(uri.getPathSegments().size() - 2)
                    + File.separator + uri.getPathSegments().get(uri.getPathSegments().size() - 1);
            File fileUri = new File(urlFile);
            // The local path replaces the URL only when that file exists.
            if (fileUri.exists()) {
                url = urlFile;
            }
        } catch (Exception ex) {
        }

        // Any exception, such as a null URL or a URL with fewer than two path segments, leaves the
        // original URL unchanged.
        return url;
    }

    @Override
    public void showHideTextView(boolean showHide) {
        // Stores the state, so a rebuilt view uses it, and sets the alpha directly, without the
        // fade used for taps.
        mShowText = showHide;
        txtCaptions.setAlpha(showHide ? 1f : 0f);
    }

    @Override
    public void destroyGlide() {
        // Called by the activity's onDestroy to clear this page's image request.
        Glide.clear(mImageView);
    }
}
