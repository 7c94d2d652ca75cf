/*
 * Builds a vertical photo grid for an article from an Images array, skipping the first entry and
 * laying out up to six more as full-width single tiles or square pairs. createGallery picks each
 * row's shape from the total count and calls oneImage, twoImage or twoImageWithFade. Each of these
 * sizes its tiles from the screen width, capped by the maxSize resource, tags every tile with its
 * full url for the shared click listener, and starts a Glide load. getImageDirection swaps a
 * remote url for a downloaded copy in the article folder when one exists. ImageViews built by
 * oneImage and twoImage are kept in a list so stop() can cancel their loads.
 */
package com.torreren.cl.views;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torreren.cl.R;
import com.torreren.cl.object.Images;
import com.torreren.cl.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class CustomGalleryImage extends LinearLayout {

    private Utils utils;
    private String idArticle;
    private Images[] imagesArray;
    /**
     * Every ImageView created by oneImage and twoImage, kept for stop(). It is never cleared, so
     * after reloadView it also holds the views from earlier builds.
     */
    private ArrayList<ImageView> images;
    private OnClickListener listener;

    public CustomGalleryImage(Activity context, Images[] imagesArray, String idArticle, Utils utils, OnClickListener listener) {
        super(context);
        this.utils = utils;
        this.idArticle = idArticle;
        this.imagesArray = imagesArray;
        images = new ArrayList<>();
        this.listener = listener;
        // Runs last because createGallery reads utils, idArticle, imagesArray, images and
        // listener, all of which must already be assigned.
        createGallery();
    }

    /**
     * Maps a remote url to filesDir/download/idArticle/second-to-last path segment/last segment
     * and returns that path only if the file exists. For example, a url ending in a/b/c.jpg checks
     * download/idArticle/b/c.jpg.
     */
    private String getImageDirection(String url) {
        try {
            File folder = new File(getContext().getApplicationContext().getFilesDir().getPath() + File.separator + "download" + File.separator + idArticle);
            Uri uri = Uri.parse(url);
            // A url with fewer than two path segments throws on the get call and, like any other
            // failure, falls through to returning the original url.
            String urlFile = folder.getAbsolutePath() + File.separator + uri.getPathSegments().get(uri.getPathSegments().size() - 2) + File.separator + uri.getPathSegments().get(uri.getPathSegments().size() - 1);
            if (new File(urlFile).exists())
                url = urlFile;
        } catch (Exception e) {
            // keep the original url when no local copy can be resolved
        }
        return url;
    }

    private void createGallery() {
        // the first image is skipped; the rest are laid out in rows of one or two depending on the total count
        int imageSize = imagesArray.length;
        setOrientation(VERTICAL);
        removeAllViews();
        // Traced by count n: 2 gives one single row; 3 a pair; 4 a pair then a single; 5 two
        // pairs; 6 pair, single, pair; 7 three pairs; 8 or more two pairs, then images 5 and 6 as
        // a pair with the count overlay.
        for (int i = 1; i < imagesArray.length; i++) {
            View v = null;
            Images images = imagesArray[i];
            if (i == 1) {
                if (imageSize >= 3) {
                    // Advancing i here consumes the partner image, so the loop's own increment
                    // then moves past both images.
                    i += 1;
                    Images images1 = imagesArray[i];
                    v = twoImage(images, images1);
                } else {
                    v = oneImage(images);
                }

            } else if (i == 2) {
                if (imageSize >= 4) {
                    i += 1;
                    Images images1 = imagesArray[i];
                    v = twoImage(images, images1);
                }
            } else if (i == 3) {
                // Counts 4 and 6 put image 3 on a row of its own. Other counts pair it with image
                // 4 when one exists, which for n=5 ends the grid.
                if (imageSize == 6 || imageSize == 4) {
                    v = oneImage(images);
                } else {
                    i += 1;
                    if (i < imagesArray.length) {
                        Images images1 = imagesArray[i];
                        v = twoImage(images, images1);
                    }
                }

            } else if (i == 4) {
                // Only reached for n=6, where image 3 was shown alone, so images 4 and 5 form the
                // last row.
                if (imageSize == 6) {
                    i += 1;
                    Images images1 = imagesArray[i];
                    v = twoImage(images, images1);
                }

            } else if (i == 5) {
                if (imageSize == 6 || imageSize == 7) {
                    i += 1;
                    Images images1 = imagesArray[i];
                    v = twoImage(images, images1);
                } else if (imageSize > 7) {
                    i += 1;
                    Images images1 = imagesArray[i];
                    v = twoImageWithFade(images, images1);
                }
            }
            // Caps the grid at indices 1 to 6. An iteration reaching 7 has built nothing, so
            // breaking here drops no view.
            if (i >= 7)
                break;
            if (v != null)
                addView(v);
        }
    }

    /**
     * Builds a pair row like twoImage, but the right cell is a RelativeLayout stacking the image,
     * a translucent black overlay and the count text. Its ImageViews are not added to images, so
     * stop() does not clear them.
     */
    private View twoImageWithFade(Images images1, Images images2) {
        int width;
        float dp = utils.getWidthScreenOnDP();
        // On screens wider than maxSize dp the row is capped at maxSize; otherwise it spans the
        // screen. Each square cell is half of that width, so a 1080 px screen gives 540 by 540
        // cells plus small inner margins.
        if (dp > getContext().getResources().getInteger(R.integer.maxSize)) {
            width = utils.transformDpToPx(getContext().getResources().getInteger(R.integer.maxSize)) / 2;
        } else {
            width = Utils.getWidthScreen(getContext()) / 2;
        }


        LinearLayout layout = new LinearLayout(getContext());
        RelativeLayout layout1 = new RelativeLayout(getContext());
        RelativeLayout layout2 = new RelativeLayout(getContext());
        layout.setOrientation(HORIZONTAL);
        // The top padding separates this row from the row above it.
        layout.setPadding(0, (int) utils.transformToPx(1), 0, 0);

        LayoutParams params = new LayoutParams(width, width);
        params.rightMargin = (int) utils.transformToPx(.5f);
        LinearLayout.LayoutParams params2 = new LayoutParams(width, width);
        params2.leftMargin = (int) utils.transformToPx(.5f);
        ImageView imageView1 = new ImageView(getContext());
        ImageView imageView2 = new ImageView(getContext());

        layout1.setLayoutParams(params);
        layout2.setLayoutParams(params2);
        imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageView image = getFadeImage();
        TextView txtNumber = getTextNumber();

        layout2.addView(imageView2);
        layout2.addView(image);
        layout2.addView(txtNumber);

        imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout1.addView(imageView1);
        // Tags carry the full url even when the lowres copy is displayed, so the listener can tell
        // from the clicked view which image was tapped.
        layout1.setTag(images1.getUrl());
        layout2.setTag(images2.getUrl());
        layout1.setOnClickListener(listener);
        layout2.setOnClickListener(listener);
        layout.addView(layout1);
        layout.addView(layout2);

        String image1;
        // Prefers the lowres variant for the thumbnail, falling back to the full url when lowres
        // is null.
        if (images1.getLowres() == null) {
            image1 = images1.getUrl();
        } else {
            image1 = images1.getLowres();
        }
        String image2;
        if (images2.getLowres() == null) {
            image2 = images2.getUrl();
        } else {
            image2 = images2.getLowres();
        }
        Glide.with(getContext()).load(getImageDirection(image1)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.placeholder).centerCrop().into(imageView1);
        Glide.with(getContext()).load(getImageDirection(image2)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.placeholder).centerCrop().into(imageView2);

        return layout;
    }

    private TextView getTextNumber() {
        TextView txtNumber = new TextView(getContext());

        RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        txtNumber.setLayoutParams(paramsText);
        txtNumber.setGravity(Gravity.CENTER);
        txtNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        txtNumber.setTextColor(Color.WHITE);
        // Formats plusImages with imagesArray.length - 6, so a gallery of eight images shows 2.
        txtNumber.setText(String.format(getContext().getString(R.string.plusImages), imagesArray.length - 6));
        return txtNumber;
    }

    private ImageView getFadeImage() {
        ImageView image = new ImageView(getContext());
        RelativeLayout.LayoutParams paramsImage = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Alpha 0x99 over black darkens the image beneath it so the white count text stays
        // readable.
        image.setBackgroundColor(Color.parseColor("#99000000"));
        image.setLayoutParams(paramsImage);
        return image;
    }

    /**
     * Full-width single row whose height is half its width, for example 1080 by 540. Unlike the
     * pairs, it always loads getUrl and never the lowres variant.
     */
    private View oneImage(Images image) {
        int width;
        float dp = utils.getWidthScreenOnDP();
        if (dp > getContext().getResources().getInteger(R.integer.maxSize)) {
            width = utils.transformDpToPx(getContext().getResources().getInteger(R.integer.maxSize));
        } else {
            width = Utils.getWidthScreen(getContext());
        }

        int height = width / 2;

        LinearLayout layout = new LinearLayout(getContext());
        LayoutParams params = new LayoutParams(width, height);
        params.topMargin = (int) utils.transformToPx(.5f);
        layout.setLayoutParams(params);
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(params);
        String bestDensityImage = image.getUrl();
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout.addView(imageView);
        layout.setOnClickListener(listener);
        layout.setTag(image.getUrl());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        this.images.add(imageView);
        Glide.with(getContext()).load(getImageDirection(bestDensityImage)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.placeholder).centerCrop().into(imageView);
        return layout;
    }

    /**
     * Reads only the first two varargs; every caller here passes exactly two.
     */
    private View twoImage(Images... images) {
        Images images1 = images[0];
        Images images2 = images[1];
        int width;
        float dp = utils.getWidthScreenOnDP();
        if (dp > getContext().getResources().getInteger(R.integer.maxSize)) {
            width = utils.transformDpToPx(getContext().getResources().getInteger(R.integer.maxSize)) / 2;
        } else {
            width = Utils.getWidthScreen(getContext()) / 2;
        }

        LinearLayout layout = new LinearLayout(getContext());
        LinearLayout layout1 = new LinearLayout(getContext());
        LinearLayout layout2 = new LinearLayout(getContext());
        layout.setOrientation(HORIZONTAL);
        layout.setPadding(0, (int) utils.transformToPx(1), 0, 0);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        params.rightMargin = (int) utils.transformToPx(.5f);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width, width);
        params2.leftMargin = (int) utils.transformToPx(.5f);

        layout1.setLayoutParams(params);
        layout2.setLayoutParams(params2);
        ImageView imageView1 = new ImageView(getContext());
        ImageView imageView2 = new ImageView(getContext());

        String image1;
        if (images1.getLowres() == null) {
            image1 = images1.getUrl();
        } else {
            image1 = images1.getLowres();
        }
        String image2;
        if (images2.getLowres() == null) {
            image2 = images2.getUrl();
        } else {
            image2 = images2.getLowres();
        }
        String bestDensityImage = getImageDirection(image1);
        String bestDensityImage2 = getImageDirection(image2);

        imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout1.addView(imageView1);
        layout1.setTag(images1.getUrl());
        layout2.addView(imageView2);
        layout2.setTag(images2.getUrl());
        layout1.setOnClickListener(listener);
        layout2.setOnClickListener(listener);
        layout.addView(layout1);
        layout.addView(layout2);

        this.images.add(imageView1);
        this.images.add(imageView2);
        // Loads through the application context, so the request is not bound to the activity
        // lifecycle. Centre cropping comes from the ImageView scale type rather than from the
        // request.
        Glide.with(getContext().getApplicationContext()).load(bestDensityImage).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.placeholder).into(imageView1);
        Glide.with(getContext().getApplicationContext()).load(bestDensityImage2).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.placeholder).into(imageView2);
        return layout;
    }


    /**
     * Rebuilds the rows. createGallery removes the old rows first, but images keeps the earlier
     * ImageViews.
     */
    public void reloadView() {
        createGallery();
    }

    /**
     * Cancels pending Glide loads for every ImageView in images, including those from earlier
     * builds.
     */
    public void stop() {
        for (ImageView imageView : images) {
            Glide.clear(imageView);
        }
    }
}
