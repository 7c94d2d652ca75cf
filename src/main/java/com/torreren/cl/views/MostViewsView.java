package com.torreren.cl.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torreren.ads.views.SpacingTextView;
import com.torreren.cl.R;
import com.torreren.cl.base.ApplicationElement;
import com.torreren.cl.interfaces.listener.OwnGlobalLayoutListener;
import com.torreren.cl.object.response.ContentView;
import com.torreren.cl.utils.Utils;
import com.torreren.cl.utils.Versions;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Vertical block for the "most read" list: an uppercase header, one numbered row per ContentView
 * in array order, then a 1dp divider. mostViews must not be null. An empty array gives only the
 * header and the divider.
 */
public class MostViewsView extends LinearLayout {

    /**
     * Rows in the order they were added, kept so later font-size changes can reach their text
     * views.
     */
    private ArrayList<View> listView;
    /**
     * Pixel offset currently added on top of each text's base size. It starts from the "deltaText"
     * preference, which defaults to 0.
     */
    private float deltaText;
    /**
     * Tag for the next row. It starts at the value passed in and grows by one per row, so after
     * construction it holds the start plus the row count.
     */
    private int position;
    private SpacingTextView txtTitle;

    public MostViewsView(Context context, ContentView[] mostViews, int position,
                         View.OnClickListener listener) {
        super(context);
        this.position = position;
        listView = new ArrayList<>();
        createListElements(mostViews, listener);
    }

    // Metodo para crear la vista de elemento
    // de la lista "Lo mas Leio"
    private void createListElements(ContentView[] mostViews,
                                    OnClickListener listener) {
        // Obtenemos los preferences
        SharedPreferences preferences = ((ApplicationElement) getContext()
                .getApplicationContext()).getPreferences();
        // Obtenemos el valor de tamaño de fuente
        deltaText = preferences.getFloat("deltaText", 0);

        Utils utils = new Utils(getContext());

        // Creamos el Titulo
        txtTitle = new SpacingTextView(getContext());
        txtTitle.setText(getContext().getString(R.string.most_views)
                .toUpperCase());
        // The one-argument setTextAppearance exists only from API level 23. Older devices need the
        // overload that takes a Context.
        if (Versions.hasMVersion())
            txtTitle.setTextAppearance(R.style.topic);
        else
            txtTitle.setTextAppearance(getContext(), R.style.topic);
        txtTitle.setLetterSpacing(1.5f);
        int pad = (int) utils.transformToPx(10);
        int padLeft = (int) utils.transformToPx(16);
        int padButton = (int) utils.transformToPx(10);
        // Size and color are set after the text appearance so they override what the topic style
        // defines.
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        txtTitle.setTextColor(Color.parseColor("#424242"));
        // Ponemos el padding del titulo
        txtTitle.setPadding(padLeft, pad, 0, padButton);
        // Ponemos por default un color al fondo
        txtTitle.setBackgroundColor(getContext().getResources().getColor(R.color.divider));
        LinearLayout.LayoutParams mostViewsParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        txtTitle.setLayoutParams(mostViewsParams);
        // Agregamos el titulo de la lista
        addView(txtTitle);
        // Seteamos la orientacion a Vertical
        setOrientation(VERTICAL);
        View itemView = null;
        RelativeLayout rankedView = null;

        String text;
        TextView txtNumber;
        TextView txtTitleMostViews;
        TextView txtSubTitleMostViews;
        LinearLayout.LayoutParams childSeparator;
        LinearLayout separator;

        // Ciclo para recorrer la
        // Lista de todos los elementos en la pantalla mas leidos
        for (int i = 0; i < mostViews.length; i++) {
            // Obtenemos el elemento de la lista de "Mas leidos"
            ContentView contentView = mostViews[i];
            // verificamos si el subtitle es null
            if (contentView.getSubTitle() != null) {
                // Si es distinto de null asignamos su valor al texto
                text = Utils.removeImage(contentView.getSubTitle());
            } else {
                // Si es null asignamos un string vacio
                text = "";
            }
            // Verificamos si el string tiene
            // mas de 140 caracteres
            if (text.length() > 140) {
                // Si el texto es mas largo que 140 caracteres
                // lo recortamos hasta los 140 caracteres
                text = text.substring(0, 140);
            }
            // Si el contenido del elemento obtenido es distinto de null
            if (contentView.getContent() != null) {
                // Quitamos las imagenes del cuerpo del elemento
                String content = Utils.removeImage(contentView.getContent());
                // Cuando tiene menos de 140 caracteres el subTitulo
                if (text.length() < 140) {
                    // Verificamos si el contenido tiene 140 caracteres o mas
                    if (content.length() >= 140) {
                        // Cortamos el string a 140 caracteres
                        content = content.substring(0, 140);
                    }
                    // The content is appended only when the subtitle is shorter than 140
                    // characters, and both parts are capped at 140, so text can reach 279
                    // characters here. Example: a 100-character subtitle and a 300-character body
                    // give 100 + 140 = 240 characters.
                    text += content;
                }
            }

            try {
                // This is a round trip through UTF-8. Every Java platform must support UTF-8, so
                // the catch branch is not expected to run; if it does, the subtitle stays empty.
                text = new String(text.getBytes("UTF-8"), "UTF-8");
                // The final 128-character cap applies to the combined text, so in the example
                // above 240 becomes 128. Cleaning and trimming afterwards can only shorten it
                // further.
                if (text.length() >= 128) {
                    text = text.substring(0, 128);
                }
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                text = "";
            }
            text = Utils.cleanText(text).trim();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflated without a parent. The LinearLayout params set on rankedView below are the
            // ones this layout uses.
            itemView = inflater.inflate(R.layout.item_list, null);
            // Creamos el conteiner inflater
            rankedView = (RelativeLayout) itemView
                    .findViewById(R.id.rankedView);
            // ponemos un tag a la vista
            rankedView.setTag(Integer.valueOf(position));
            // Ponemos el listener de acccion
            rankedView.setOnClickListener(listener);
            // Obtenemos el numero del articulo
            txtNumber = (TextView) rankedView.findViewById(R.id.txtNumber);
            // Obtenemos el titulo del articulo
            txtTitleMostViews = (TextView) rankedView
                    .findViewById(R.id.txtTitleMostViews);
            // Obtenemos el subtitulo del articulo
            txtSubTitleMostViews = (TextView) rankedView
                    .findViewById(R.id.txtSubTitleMostViews);
            // Colocamos el numero del articulo
            int number = i + 1;
            // Rows are numbered from 1, whatever the starting position is.
            txtNumber.setText(String.format("%d", number));
            // Agregamos el titulo del elemento
            txtTitleMostViews.setText(android.text.Html.fromHtml(contentView.getTitle()));
            // Agregamos el subtitulo al elemento
            txtSubTitleMostViews.setText(android.text.Html.fromHtml(text));
            //Seteamos el tamaño del texto
            txtSubTitleMostViews.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            /* Obtenemos el Layout Params que contiene el texto del numero*/
            RelativeLayout.LayoutParams numberParams = (RelativeLayout.LayoutParams) txtNumber.getLayoutParams();
            // Asignamos de forma dinamica los childs
            childSeparator = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            numberParams.topMargin = (int) utils.transformToPx(2f);
            // Creamos el listener para detectar cuando el
            // elemento cambie de layout por cambios de tamaño
            txtTitleMostViews.getViewTreeObserver().addOnGlobalLayoutListener(
                    new OwnGlobalLayoutListener(txtTitleMostViews,
                            txtSubTitleMostViews, 4));
            // Colocamos el padding a cero
            txtTitleMostViews.setPadding(0, 0, 0, 0);
            // Reassigning the changed params makes the 2dp top margin take effect.
            txtNumber.setLayoutParams(numberParams);
            rankedView.setLayoutParams(childSeparator);
            // Agregamos la vista de de forma dinamica
            addView(rankedView);
            // Ponemos el elemento en un array para despues poder ajustar el
            // textSize
            listView.add(rankedView);
            // Each row keeps the tag taken from position before this increment. With a start of 5
            // and three items, the rows are tagged 5, 6 and 7, and the shared listener can tell
            // rows apart by that tag.
            position++;
        }

        // AbsListView params mean this view is meant to sit as an item of a list-style parent.
        setId(R.id.layoutMostViews);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int) Utils.transformToPx(
                getContext(), 1));
        // Closing 1dp line in the divider color, added after the last row.
        separator = new LinearLayout(getContext());
        separator.setLayoutParams(paramsLine);
        separator.setBackgroundColor(getContext().getResources().getColor(
                R.color.divider));
        addView(separator);
        // Applied once here, after every row exists, so the stored delta reaches the header and
        // all rows. Later changes go through reloadTextSize(float).
        reloadTextSize();
    }

    /**
     * Texto que asigna el tamaño del texto
     * al crear MostViewsView
     */
    private void reloadTextSize() {
        // Ponemos al textSize la suma de el que tiene mas el
        // detaTextSize
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtTitle.getTextSize()
                + deltaText);
        View rankedResponse;
        TextView txtNumber;
        TextView txtTitleMostViews;
        TextView txtSubTitleMostViews;

        // Sizes are read back in pixels and the delta is added in pixels, so the 11sp header and
        // the 14sp subtitles each grow by exactly deltaText px. Running this a second time would
        // add the delta again.
        for (int i = 0; i < listView.size(); i++) {
            rankedResponse = listView.get(i);
            // Obtenemos el elemento del numero dentro de la lista
            txtNumber = (TextView) rankedResponse.findViewById(R.id.txtNumber);
            // Obtenemos el elemento del titulo principal dentro de la lista
            txtTitleMostViews = (TextView) rankedResponse
                    .findViewById(R.id.txtTitleMostViews);
            // Obtenemos el elemento del texto secundaro dentro de la lista
            txtSubTitleMostViews = (TextView) rankedResponse
                    .findViewById(R.id.txtSubTitleMostViews);

            // Asignamos el nuevo tamaño del texto
            // con el valor nuevo del textSize
            txtTitleMostViews.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    txtTitleMostViews.getTextSize() + deltaText);
            txtSubTitleMostViews.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    txtSubTitleMostViews.getTextSize() + deltaText);
            txtNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    txtNumber.getTextSize() + deltaText);
        }
    }

    /**
     * Texto que asigna el tamaño del texto
     * despues de haber cambiado el textSize
     */
    public void reloadTextSize(float textSize) {
        // textSize is the new absolute delta, not a step. Each view is shifted by the change from
        // the current delta: going from 2 to 5 adds 3px, going from 2 to 0 removes 2px, and equal
        // values do nothing.
        if (textSize != deltaText) {
            View rankedResponse;
            TextView txtNumber;
            TextView txtTitleMostViews;
            TextView txtSubTitleMostViews;
            // Diferencia entre el delta nuevo y el actual
            float difference = textSize > deltaText ? textSize - deltaText
                    : deltaText - textSize;
            // The two branches differ only in sign; both add textSize minus deltaText. deltaText
            // is updated only after every view has been shifted, so it stays equal to the offset
            // the views carry.
            if (textSize > deltaText) {
                // Asignamos el nuevo tamaño del texto
                txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        txtTitle.getTextSize() + difference);
                for (int i = 0; i < listView.size(); i++) {
                    rankedResponse = listView.get(i);
                    // Obtenemos el elemento del numero dentro de la lista
                    txtNumber = (TextView) rankedResponse
                            .findViewById(R.id.txtNumber);
                    // Obtenemos el elemento del titulo principal dentro de la
                    // lista
                    txtTitleMostViews = (TextView) rankedResponse
                            .findViewById(R.id.txtTitleMostViews);
                    // Obtenemos el elemento del texto secundaro dentro de la
                    // lista
                    txtSubTitleMostViews = (TextView) rankedResponse
                            .findViewById(R.id.txtSubTitleMostViews);

                    // Asignamos el nuevo tamaño del texto
                    // con el valor nuevo del textSize
                    txtTitleMostViews.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            txtTitleMostViews.getTextSize() + difference);
                    txtSubTitleMostViews.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            txtSubTitleMostViews.getTextSize() + difference);
                    txtNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            txtNumber.getTextSize() + difference);
                }
            } else {
                // Asignamos el nuevo tamaño del texto
                txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        txtTitle.getTextSize() - difference);
                for (int i = 0; i < listView.size(); i++) {
                    rankedResponse = listView.get(i);
                    // Obtenemos el elemento del numero dentro de la lista
                    txtNumber = (TextView) rankedResponse
                            .findViewById(R.id.txtNumber);
                    // Obtenemos el elemento del titulo principal dentro de la
                    // lista
                    txtTitleMostViews = (TextView) rankedResponse
                            .findViewById(R.id.txtTitleMostViews);
                    // Obtenemos el elemento del texto secundaro dentro de la
                    // lista
                    txtSubTitleMostViews = (TextView) rankedResponse
                            .findViewById(R.id.txtSubTitleMostViews);

                    // Asignamos el nuevo tamaño del texto
                    // con el valor nuevo del textSize
                    txtTitleMostViews.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            txtTitleMostViews.getTextSize() - difference);
                    txtSubTitleMostViews.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            txtSubTitleMostViews.getTextSize() - difference);
                    txtNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            txtNumber.getTextSize() - difference);
                }
            }
            // Asignamos el nuevo delta text
            // al delta inicial
            deltaText = textSize;
        }
    }
}
