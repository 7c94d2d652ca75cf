/*
 * Builds one promoted-content card by inflating the promoted_news layout and filling it from the
 * first ContentView of the given array only. The main image and the author avatar are loaded
 * through Utils.getBitmapUrl, the title is set as plain text and the body is rendered with
 * Html.fromHtml. A global layout listener links the title and subtitle views with the value 4, and
 * only the main image gets the click listener passed to the constructor.
 */
package com.torreren.cl.views;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torreren.ads.views.SpacingTextView;
import com.torreren.cl.R;
import com.torreren.cl.interfaces.listener.OwnGlobalLayoutListener;
import com.torreren.cl.object.response.ContentView;
import com.torreren.cl.utils.Utils;

public class PromotedAds extends RelativeLayout {

    /**
     * Kept as a field because createPromotedAds attaches it to the main image and the constructor
     * passes only the content array there.
     */
    private OnClickListener listener;

    public PromotedAds(Context context, ContentView[] content, OnClickListener listener) {
        super(context);
        this.listener = listener;
        createPromotedAds(content);
    }

    /**
     * Metodo que crea el widget de
     * "PromotedAds"
     */
    private void createPromotedAds(ContentView[] content) {
        Utils utils = new Utils(getContext());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Asignamos layout para las noticias de publicidad
        RelativeLayout promotedNews = (RelativeLayout) inflater.inflate(
                R.layout.promoted_news, null);
        // obtenemos los layout Params
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        // Ponemos los params en la vista
        promotedNews.setLayoutParams(params);

        // Conteiner Elements
        ImageView imgPromotedView = (ImageView) promotedNews
                .findViewById(R.id.imgPromotedAds);
        TextView txtTitle = (TextView) promotedNews
                .findViewById(R.id.txtTitlePromotedNews);
        TextView subTitle = (TextView) promotedNews
                .findViewById(R.id.txtSubTitlePromotedNews);
        TextView txtIntroducedBy = (TextView) promotedNews
                .findViewById(R.id.txtIntroducedBy);
        SpacingTextView txtIntroducedByPNews = (SpacingTextView) promotedNews
                .findViewById(R.id.txtIntroducedByPNews);
        ImageView imgIntroducedBy = (ImageView) promotedNews
                .findViewById(R.id.imgIntroducedBy);

        // Letter spacing for the "introduced by" label is set in code, before and regardless of
        // whether any content arrives.
        txtIntroducedByPNews.setLetterSpacing(1f);

        // Metemos imagen al item
        if (content != null && content.length > 0) {
            // Tomamos el primer elemento
            ContentView contentView = content[0];
            // Reads images[0] and the author of the first element, so that element needs at least
            // one image and an author; when content is null or empty none of these views are
            // filled and they keep what the layout defines.
            utils.getBitmapUrl(
                    contentView.getImages()[0].getUrl(),
                    imgPromotedView);
            utils.getBitmapUrl(contentView.getAuthor().getAvatar(), imgIntroducedBy);
            txtTitle.setText(contentView.getTitle());
            subTitle.setText(Html.fromHtml(contentView.getContent()));
            txtIntroducedBy.setText(contentView.getAuthor().getName());
        }

        // Creamos el listener para detectar cuando el
        // elemento cambie de layout por cambios de tamaño
        txtTitle.getViewTreeObserver().addOnGlobalLayoutListener(
                new OwnGlobalLayoutListener(txtTitle, subTitle, 4));

        // Ponemos el listener en la imagen
        imgPromotedView.setOnClickListener(listener);
        // The inflated card is added as the only child, with the AbsListView params set above so
        // it can sit in a list.
        addView(promotedNews);
    }
}
