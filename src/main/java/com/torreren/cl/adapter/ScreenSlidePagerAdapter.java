/*
 * Builds the pages of a carousel ViewPager from a list of ContentView articles. For each position
 * it inflates one view and fills it with the banner image, topic, title, a time-stamped summary,
 * comment and picture counts, video length and saved state, then wires the shared click listener.
 * Tags carry data for that listener: the offset position, a save id and the share URL. Built views
 * are cached in listViews and kept after the pager removes them. The public methods
 * changeSizeImage, reviewSaved and reloadTextView therefore reach every page built so far, but not
 * pages that have not been created yet.
 */
package com.torreren.cl.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torreren.ads.views.SpacingTextView;
import com.torreren.cl.R;
import com.torreren.cl.base.ApplicationElement;
import com.torreren.cl.controller.DatabaseController;
import com.torreren.cl.interfaces.listener.OwnGlobalLayoutListener;
import com.torreren.cl.object.response.ContentView;
import com.torreren.cl.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * ---- Clase Pager Adapter -----
 * Esta Clase es el paginador de los distintos fragmentos de pantalla en pantalla
 * que muestra el carrusel de la pantalla de inicio
 */

public class ScreenSlidePagerAdapter extends PagerAdapter {

    /**
     * Source articles; getCount returns its size, and element i feeds the page at pager position
     * i.
     */
    private ArrayList<ContentView> listPages;
    /**
     * Views built so far, appended the first time each position is created; instantiateItem and
     * reviewSaved read them back by index, pairing listViews index i with listPages index i, and
     * destroyItem never removes from it.
     */
    private ArrayList<View> listViews;
    /**
     * hideElements strips the banner and all icons in initElements and turns off
     * hideCommentsAndPictures; isFirst picks the layout variant, and only when it is false does
     * the banner get margins and the subtitle a three-line limit.
     */
    private boolean hideElements, isFirst;
    private Context mContext;
    private View.OnClickListener listener;
    /**
     * Offset added to each position before it is set as a tag, so the click listener sees an index
     * into a larger list; with startPosition 10 the page at position 2 is tagged 12.
     */
    private int startPosition;
    /**
     * Tint for the save icon of saved articles, parsed with Color.parseColor; when it is empty the
     * primary color resource is used instead.
     */
    private String appBarColor;

    public ScreenSlidePagerAdapter(ArrayList<ContentView> listPages, Context mContext, String appBarColor, View.OnClickListener listener,
                                   int startPosition, boolean isFirst, boolean hideElements) {
        this.listPages = listPages;
        this.listViews = new ArrayList<>();
        this.mContext = mContext;
        this.appBarColor = appBarColor;
        this.listener = listener;
        this.startPosition = startPosition;
        this.isFirst = isFirst;
        this.hideElements = hideElements;
    }

    @Override
    public int getCount() {
        return listPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast is needed because pages are added straight to the pager with addView.
        ViewPager vpager = (ViewPager) container;
        View v;

        // A cached view goes back into the pager that destroyItem took it from; the stored text
        // delta is not applied a second time.
        if (listViews.size() > position) {
            v = listViews.get(position);
            vpager.addView(v);
        } else {
            // Inflated with no parent, so layout attributes on the XML root are not applied; the
            // pager gives the view its own params in addView.
            v = LayoutInflater.from(mContext).inflate(R.layout.fragment_carrusel, null);
            initElements(v, position);
            listViews.add(v);
            vpager.addView(v);
            // The stored text delta is added only here, after the view is built and cached, so
            // each page is scaled once on creation.
            reloadTextSizePerView(v);
        }

        return v;
    }

    /**
     * changeSizeImage - cambia el tamaño de las imagenes
     */
    public void changeSizeImage() {
        // Recomputes the banner size for every built page, for example after the screen width
        // changes; pages built later get their size from initElements.
        for (View v : listViews) {
            Utils utils = new Utils(mContext);
            ImageView imageBanner = (ImageView) v.findViewById(R.id.imageBanner);

            int widthImage,heightImage;
            float widthDP = utils.getWidthScreenOnDP();
            int maxSize = mContext.getResources().getInteger(R.integer.maxSize);

            // On a screen no wider than maxSize dp the banner spans the full screen width; for a
            // 1080 px wide screen that is 1080 x 540 px, always a 2:1 ratio.
            if (widthDP <= maxSize) {
                widthImage = utils.getWidthScreen();
                heightImage = widthImage / 2;
            } else {
                widthImage = utils.transformDpToPx(maxSize);
                heightImage = widthImage / 2;
            }

            // A new params object drops any earlier margins, which is why addMarginBanner runs
            // again below for the non-first layout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthImage, heightImage); // value is in pixels
            imageBanner.setLayoutParams(params);

            if (!isFirst) {
                addMarginBanner(utils, imageBanner);
            }
        }
    }

    /**
     * initElements - Inicia todos los elementos que va a tener la vista, más los datos
     * de cada uno si corresponde
     *
     * @param view     - view al cual se le van a iniciar los elementos
     * @param position - la posicion en que se encuentra la vista
     */
    private void initElements(View view, int position) {
        ContentView contentView = listPages.get(position);
        Utils utils = new Utils(mContext);
        String textSubtitle, urlImage, dateInStringPublished, topic, subTitle, title;
        String content, summary;
        boolean isSavedArticle;
        int widthImage, heightImage;

        //Transform date in a type of string
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());

        // A null image array counts as zero images, which later hides the picture counter.
        int numberImages = contentView.getImages() != null ? contentView.getImages().length : 0;
        // A null or empty count becomes 0; any other text goes through Integer.parseInt, which
        // throws NumberFormatException if it is not a whole number.
        int numberComments = contentView.getCommentsCount() == null || contentView.getComments_count()
                .compareToIgnoreCase("") == 0 ? 0 : Integer.parseInt(contentView.getComments_count());
        int newPosition = startPosition + position;
        // -1 marks "no video" when the video, its length or the length text is missing, and hides
        // the play icon and duration below.
        int videoTime = contentView.getVideo() == null || contentView.getVideo().getLength() == null ||
                contentView.getVideo().getLength().compareToIgnoreCase("") == 0 ?
                -1 : Integer.parseInt(contentView.getVideo().getLength());

        //Transform title
        title = contentView.getTitle();

        // Se obtiene la imagen de baja resoluci√≥n.
        if (contentView.getImages() != null && contentView.getImages().length > 0) {
            // Si no tiene la imagen lowres, la imagen utilizada es la principal
            if (contentView.getImages()[0].getLowres() == null) {
                urlImage = contentView.getImages()[0].getUrl();
            } else {
                urlImage = contentView.getImages()[0].getLowres();
            }
        } else {
            // With no images the URL is empty, and the banner keeps the placeholder drawable set
            // on the Glide request.
            urlImage = "";
        }

        // Only the first category is shown, and an empty topic is used when there are none.
        topic = contentView.getCategories() == null || contentView.getCategories().length < 1 ? "" :
                contentView.getCategories()[0].getName();

        // The update time is preferred over the publish time, and only the clock time is kept, for
        // example 03:45 PM.
        dateInStringPublished = dateFormat.format(utils.parseDate(contentView.getUpdated_at() == null ?
                (contentView.getPublishedAt() == null ? "" : contentView.getPublishedAt()) :
                contentView.getUpdated_at()));

        //Elements
        RelativeLayout principalLayout = (RelativeLayout) view.findViewById(R.id.principalLayout);
        ImageView imageBanner = (ImageView) view.findViewById(R.id.imageBanner);
        ImageView imgComments = (ImageView) view.findViewById(R.id.imgComments);
        ImageView imgPicture = (ImageView) view.findViewById(R.id.imgPicture);
        ImageView imgShare = (ImageView) view.findViewById(R.id.imgShare);
        ImageView imgSaveNews = (ImageView) view.findViewById(R.id.imgSaveNews);
        ImageView imgPlayCarousel = (ImageView) view.findViewById(R.id.imgPlayCarousel);
        SpacingTextView txtTopic = (SpacingTextView) view.findViewById(R.id.txtTopic);
        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        TextView txtSubTitle = (TextView) view.findViewById(R.id.txtSubTitle);
        TextView txtComents = (TextView) view.findViewById(R.id.txtComents);
        TextView txtPicture = (TextView) view.findViewById(R.id.txtPicture);
        TextView txtVideoTime = (TextView) view.findViewById(R.id.txtVideoTime);

        // Once hidden here, the duration text and counters stay hidden even though they are still
        // filled in below, because hideCommentsAndPictures does nothing when hideElements is set.
        if (hideElements) {
            hidePicture(imageBanner, imgPicture, imgComments, imgShare, imgSaveNews,
                    imgPlayCarousel, txtComents, txtPicture, txtVideoTime);
        }

        if (videoTime == -1) {
            txtVideoTime.setVisibility(View.GONE);
            imgPlayCarousel.setVisibility(View.GONE);
        } else {
            // Minutes are not wrapped into hours: 125 s gives 02:05 and 3725 s gives 62:05.
            String hms = String.format("%02d:%02d",
                    TimeUnit.SECONDS.toMinutes(videoTime),
                    TimeUnit.SECONDS.toSeconds(videoTime) % TimeUnit.MINUTES.toSeconds(1));

            txtVideoTime.setText(hms);
        }

        // Re-size image
        float widthDP = utils.getWidthScreenOnDP();
        int maxSize = mContext.getResources().getInteger(R.integer.maxSize);

        if (widthDP <= maxSize) {
            widthImage = utils.getWidthScreen();
            heightImage = widthImage / 2;
        } else {
            widthImage = utils.transformDpToPx(maxSize);
            heightImage = widthImage / 2;
        }
        // The image is decoded at exactly the banner size with no crop or fit transformation, and
        // both source and result are cached on disk.
        Glide.with(mContext)
                .load(urlImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.placeholder)
                .dontTransform()
                .override(widthImage, heightImage)
                .into(imageBanner);

        // Define letter spacing for topics.
        txtTopic.setLetterSpacing(1.0f);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthImage, heightImage);
        imageBanner.setLayoutParams(params);

        // Texts
        txtTitle.setText(title);

        // Content is cut to its first 300 raw characters before cleanText runs, so markup counts
        // toward the limit.
        content = contentView.getContent() != null ? (contentView.getContent().length() > 300 ?
                contentView.getContent().substring(0, 300) : contentView.getContent()) : "";

        subTitle = contentView.getSubtitle() != null ? contentView.getSubtitle() : "";

        summary = Utils.cleanText(subTitle + content);
        // If the subtitle plus truncated content cleans down to nothing, the full untruncated
        // content is cleaned and used instead.
        summary = (summary.compareToIgnoreCase("") == 0) ? Utils.cleanText(contentView.getContent()) : summary;
        summary = Utils.removeImage(summary);
        // The result reads as the time, a colon, then the summary, e.g. "03:45 PM: text".
        textSubtitle = dateInStringPublished + ": " + summary.trim();
        isSavedArticle = contentView.isSaved();

        // Html.fromHtml renders any markup still left in the summary.
        txtSubTitle.setText(Html.fromHtml(textSubtitle.trim()));
        txtTopic.setText(topic.toUpperCase());
        txtComents.setText(String.format(mContext.getString(R.string.comments), numberComments));
        txtPicture.setText(String.format(mContext.getString(R.string.picture), numberImages));

        imgSaveNews.setImageResource(isSavedArticle ? R.drawable.save_selected : R.drawable.save);
        // The "save-" prefix plus the article id lets the click listener know which article's save
        // icon was tapped.
        imgSaveNews.setTag("save-" + contentView.getId());

        // A freshly inflated icon has no tint, so only the saved case needs a filter here;
        // reviewSaved also clears it for reused views.
        if (isSavedArticle) {
            if (appBarColor.compareToIgnoreCase("") == 0) {
                imgSaveNews.setColorFilter(mContext.getResources().getColor(R.color.primary));
            } else {
                imgSaveNews.setColorFilter(Color.parseColor(appBarColor));
            }
        }

        // Tags for each element.
        ((View) imageBanner.getParent()).setTag(newPosition);
        imgComments.setTag(newPosition);
        txtTitle.setTag(newPosition);
        txtSubTitle.setTag(newPosition);
        txtComents.setTag(newPosition);
        txtPicture.setTag(newPosition);

        // The share icon carries the article URL instead of a position.
        imgShare.setTag(contentView.getUrl());
        txtSubTitle.setEllipsize(TextUtils.TruncateAt.END);

        // The layout listener gets 4 for the non-first layout and 5 for the first one, together
        // with the title and subtitle views.
        if (!isFirst) {
            addMarginBanner(utils, imageBanner);

            txtSubTitle.setMaxLines(3);
            txtTitle.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new OwnGlobalLayoutListener(txtTitle, txtSubTitle, 4));

        } else {

            txtTitle.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new OwnGlobalLayoutListener(txtTitle, txtSubTitle, 5));
        }

        //Add click listener
        addListener(imageBanner, imgShare, imgSaveNews, principalLayout);

        // Runs last, after the counts are known, so it can override the visibility set by the
        // layout.
        hideCommentsAndPictures(numberImages, txtPicture, imgPicture, numberComments, txtComents, imgComments);
    }

    /**
     * addMarginBanner - Agrega margen a arriba, izquierda y derecha de la imagen
     *
     * @param utils       - Utilities
     * @param imageBanner - el imageBanner
     */
    private void addMarginBanner(Utils utils, ImageView imageBanner) {
        // The cast works because the caller has just set RelativeLayout params on the banner; this
        // must run after that, or the margins are lost.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageBanner.getLayoutParams();
        // 16 dp is converted to pixels and applied to the left, top and right edges, with no
        // bottom margin.
        int margin = (int) utils.transformToPx(16);
        params.setMargins(margin, margin, margin, 0);
        imageBanner.setLayoutParams(params);
    }

    /**
     * addListener - Agregar listener a todas las miniaturas
     *
     * @param elements - Elemntos a los cuales les pones el listener
     */
    private void addListener(View... elements) {
        // Every element shares the one listener passed to the constructor, which tells them apart
        // by view and tag.
        for (View view : elements) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * hideCommentsAndPictures - Oculta comentarios o imagenes dentro de los layout
     */
    private void hideCommentsAndPictures(int numberImages, TextView txtPicture, ImageView imgPicture,
                                         int numberComments, TextView txtComents, ImageView imgComments) {
        // Skipped entirely when hideElements is set, since hidePicture has already hidden these
        // views.
        if (!hideElements) {
            if (numberComments == 0) {
                imgComments.setVisibility(View.GONE);
                txtComents.setVisibility(View.GONE);
            } else {
                imgComments.setVisibility(View.VISIBLE);
                txtComents.setVisibility(View.VISIBLE);
            }

            // Oculta mini√°tura de imagenes dentro del carrusel
            // Hides miniature in carousel
            if (numberImages <= 1) {
                // INVISIBLE rather than GONE keeps the space of the picture counter, so with one
                // or zero images the row does not shift.
                imgPicture.setVisibility(View.INVISIBLE);
                txtPicture.setVisibility(View.INVISIBLE);
            } else {
                imgPicture.setVisibility(View.VISIBLE);
                txtPicture.setVisibility(View.VISIBLE);
            }

            // With the comment icon gone, the picture icon gets a 16 dp left margin in its place;
            // otherwise it sits flush next to the comments.
            if (imgComments.getVisibility() == View.GONE) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgPicture.getLayoutParams();
                params.leftMargin = (int)Utils.transformToPx(mContext, 16);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgPicture.getLayoutParams();
                params.leftMargin = (int)Utils.transformToPx(mContext, 0);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in listViews, so a later instantiateItem for this position adds the same
        // instance back.
        container.removeView((View) object);
    }

    /**
     * reviewSaved - revisa si una noticia esta guardada en la base de datos para marcarla en la nueva lista / adapter.
     */
    public void reviewSaved() {
        // Re-reads the saved flag from the database for every built page and writes it back into
        // the model, so the icon matches changes made elsewhere.
        DatabaseController databaseController = new DatabaseController(mContext);
        boolean isSaved;

        for (int i = 0; i < listViews.size(); i++) {
            View v = listViews.get(i);
            ContentView contentView = listPages.get(i);
            isSaved = databaseController.isSavedArticle(contentView.getId());

            contentView.setSaved(isSaved);
            ImageView image = (ImageView) v.findViewById(R.id.imgSaveNews);
            image.setImageResource(isSaved ? R.drawable.save_selected : R.drawable.save);

            // Reused views may still carry a tint from when the article was saved, so it is
            // cleared explicitly when it no longer is.
            if (!isSaved) {
                image.setColorFilter(null);
            } else {
                if (appBarColor.compareToIgnoreCase("") == 0) {
                    image.setColorFilter(mContext.getResources().getColor(R.color.primary));
                } else {
                    image.setColorFilter(Color.parseColor(appBarColor));
                }
            }
        }
    }

    /**
     * reloadTextView - ¬Recarga los tama√±os de textos dentro del fragment
     *
     * @param deltaText - El valor para sumar o restar los tama√±os de los textos
     * @param add       true - se va a sumar false-se va a restar
     */
    public void reloadTextView(float deltaText, boolean add) {
        // Applies a size change to pages already built; pages built later get the stored
        // preference value in instantiateItem instead.
        for (int i = 0; i < listViews.size(); i++) {
            View v = listViews.get(i);
            reloadTextSizePerView(v, deltaText, add);
        }
    }

    /**
     * reloadTextView - update the text size from all elements.
     */
    public void reloadTextView() {
        // Each call adds the stored delta on top of the current size, so with a 20 px title and a
        // delta of 4 the first build gives 24 px and one call here gives 28 px.
        for (int i = 0; i < listViews.size(); i++) {
            View v = listViews.get(i);
            reloadTextSizePerView(v);
        }
    }

    /**
     * reloadTextSizePerView - Recarga el tama√±o de los textos dentro de los views
     *
     * @param v       - viewPage
     * @param deltaText - Valor a cambiar si es add o reduce
     * @param add       - True entonces a√±ade si no resta
     */
    private void reloadTextSizePerView(View v, float deltaText, boolean add) {
        // getTextSize returns pixels, so sizes are set back in COMPLEX_UNIT_PX; using sp here
        // would apply the display scale a second time.
        SpacingTextView txtTopic = (SpacingTextView) v.findViewById(R.id.txtTopic);
        TextView txtTitle = (TextView) v.findViewById(R.id.txtTitle);
        TextView txtSubTitle = (TextView) v.findViewById(R.id.txtSubTitle);
        TextView txtComents = (TextView) v.findViewById(R.id.txtComents);
        TextView txtPicture = (TextView) v.findViewById(R.id.txtPicture);
        TextView txtVideoTime = (TextView) v.findViewById(R.id.txtVideoTime);

        if (add) { //Add
            // A 42 px title with a deltaText of 3 becomes 45 px; the reduce branch subtracts the
            // same amount.
            txtTopic.setTextSize(TypedValue.COMPLEX_UNIT_PX, (txtTopic.getTextSize() + deltaText));
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (txtTitle.getTextSize() + deltaText));
            txtSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (txtSubTitle.getTextSize() + deltaText));
            txtComents.setTextSize(TypedValue.COMPLEX_UNIT_PX, (txtComents.getTextSize() + deltaText));
            txtPicture.setTextSize(TypedValue.COMPLEX_UNIT_PX, (txtPicture.getTextSize() + deltaText));
            txtVideoTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, (txtVideoTime.getTextSize() + deltaText));
        } else { //Reduce
            txtTopic.setTextSize(TypedValue.COMPLEX_UNIT_PX, (txtTopic.getTextSize() - deltaText));
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (txtTitle.getTextSize() - deltaText));
            txtSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (txtSubTitle.getTextSize() - deltaText));
            txtComents.setTextSize(TypedValue.COMPLEX_UNIT_PX, (txtComents.getTextSize() - deltaText));
            txtPicture.setTextSize(TypedValue.COMPLEX_UNIT_PX, (txtPicture.getTextSize() - deltaText));
            txtVideoTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, (txtVideoTime.getTextSize() - deltaText));
        }
    }

    /**
     * reloadTextSizePerView - update the text size from all elements.
     *
     * @param v - viewPage
     */
    private void reloadTextSizePerView(View v) {
        // The delta is read from the application's preferences and defaults to 0.0, which leaves
        // all sizes unchanged.
        float deltaText = ((ApplicationElement) mContext.getApplicationContext()).getPreferences().
                getFloat("deltaText", 0.0f);
        SpacingTextView txtTopic = (SpacingTextView) v.findViewById(R.id.txtTopic);
        TextView txtTitle = (TextView) v.findViewById(R.id.txtTitle);
        TextView txtSubTitle = (TextView) v.findViewById(R.id.txtSubTitle);
        TextView txtComents = (TextView) v.findViewById(R.id.txtComents);
        TextView txtPicture = (TextView) v.findViewById(R.id.txtPicture);
        TextView txtVideoTime = (TextView) v.findViewById(R.id.txtVideoTime);

        txtTopic.setTextSize(TypedValue.COMPLEX_UNIT_PX, (txtTopic.getTextSize() + deltaText));
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (txtTitle.getTextSize() + deltaText));
        txtSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (txtSubTitle.getTextSize() + deltaText));
        txtComents.setTextSize(TypedValue.COMPLEX_UNIT_PX, (txtComents.getTextSize() + deltaText));
        txtPicture.setTextSize(TypedValue.COMPLEX_UNIT_PX, (txtPicture.getTextSize() + deltaText));
        txtVideoTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, (txtVideoTime.getTextSize() + deltaText));
    }

    /**
     * hidePicture - Ocultar imagen
     *
     * @param imageBanner     - La imagen give
     * @param imgPicture      - Icono de camara de imagen
     * @param imgComments     - Imagen comentarios
     * @param imgShare        - Icono share
     * @param imgSaveNews     - Imagen guardar noticias
     * @param imgPlayCarousel - Imagen icono play
     * @param txtComents      - Texto de comentarios
     * @param txtPicture      - Texto de fotos que hay
     * @param txtVideoTime    - Texto del tiempo del video
     */
    public void hidePicture(ImageView imageBanner, ImageView imgPicture, ImageView imgComments,
                             ImageView imgShare, ImageView imgSaveNews, ImageView imgPlayCarousel, TextView txtComents,
                             TextView txtPicture, TextView txtVideoTime) {
        // Uses GONE for the banner and every icon and counter, so the topic, title and subtitle
        // take up the freed space.
        imageBanner.setVisibility(View.GONE);
        imgComments.setVisibility(View.GONE);
        imgPicture.setVisibility(View.GONE);
        imgShare.setVisibility(View.GONE);
        imgSaveNews.setVisibility(View.GONE);
        imgPlayCarousel.setVisibility(View.GONE);
        txtComents.setVisibility(View.GONE);
        txtPicture.setVisibility(View.GONE);
        txtVideoTime.setVisibility(View.GONE);
    }
}
