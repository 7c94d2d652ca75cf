/*
 * Builds a paged block: a CustomViewPager fed by ScreenSlidePagerAdapter, a row of dot indicators
 * when there is more than one page, a one-pixel divider, and optionally a section title added
 * later by putTitle. Its width is capped at the maxSize integer resource, treated as dp, and
 * centered on wider screens, with a 16dp top padding for the first slider. Font scaling is tracked
 * in deltaText, the offset read from the "deltaText" preference; reloadTextView applies only the
 * difference between a new offset and the current one to the title and the pages, then asks the
 * pager to recompute its height. putTitle must run after construction, since it places the pager
 * below the title by changing the pager's existing layout params.
 */
package com.torreren.cl.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torreren.ads.views.SpacingTextView;
import com.torreren.cl.R;
import com.torreren.cl.adapter.ScreenSlidePagerAdapter;
import com.torreren.cl.base.ApplicationElement;
import com.torreren.cl.base.BaseFeed;
import com.torreren.cl.interfaces.listener.OwnPageChangeLister;
import com.torreren.cl.object.response.ContentView;
import com.torreren.cl.object.response.LoadingSections;
import com.torreren.cl.utils.Utils;
import com.torreren.cl.utils.Versions;

import java.util.ArrayList;

public class SecondSlider extends RelativeLayout {

    /**
     * Created in createScrollerBottom; every public method reaches the pages through its
     * ScreenSlidePagerAdapter, so the adapter type must not change.
     */
    private CustomViewPager viewPager;
    /**
     * Text size offset in px already applied to the title and pages; reloadTextView compares
     * against it so only the change is added or removed.
     */
    private float deltaText;
    private SpacingTextView title;
    /**
     * Controls the extra top padding on wide screens and is passed on to the adapter.
     */
    private boolean isFirst;

    /**
     * Same as the full constructor with showSave set to false.
     */
    public SecondSlider(Context context, ArrayList<ContentView> listPages,
                        int id, String color, OnClickListener onClickListener, int position,
                        boolean isFirst) {
        this(context, listPages, id, color, onClickListener, position, isFirst,
                false);
    }

    /**
     * isFirst is stored before createScrollerBottom because setViewSize and the adapter read it
     * during construction.
     */
    public SecondSlider(Context context, ArrayList<ContentView> listPages,
                        int id, String color, OnClickListener onClickListener,
                        int position, boolean isFirst, boolean showSave) {
        super(context);
        this.isFirst = isFirst;
        createScrollerBottom(listPages, color, onClickListener, id, position,
                showSave);
    }

    /**
     * Recomputes width after a screen change: with maxSize 600 and a width of 800, the view gets
     * 600dp in px and is centered; with a width of 500 it fills the parent.
     */
    public void ReloadFeature(float withScreen) {
        int maxSize = getContext().getResources().
                getInteger(R.integer.maxSize);
        if (withScreen > maxSize) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.transformDpToPx(
                    getContext(), maxSize),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            // The narrow branch clears this padding, so going from wide to narrow does not leave
            // the 16dp gap behind.
            if (isFirst)
                setPadding(0, (int) Utils.transformToPx(getContext(), 16), 0, 0);
            setLayoutParams(params);
        } else {
            if (isFirst)
                setPadding(0,0,0,0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            setLayoutParams(params);
        }
        ((ScreenSlidePagerAdapter) viewPager.getAdapter()).changeSizeImage();
        // Height is recalculated after the adapter resizes its images, since the page content
        // changed size.
        viewPager.reloadHeigth();
    }

    public void reloadTextView(float increaseSizeText) {

        // Equal offsets change nothing, so repeated calls with the same value are harmless.
        if (increaseSizeText != deltaText) {
            boolean operation = true;
            float deltaElement;
            // (a+b) operation == true
            // (a-b)operation == false
            if (increaseSizeText > deltaText) {
                // Example: current 2, new 5 gives operation true and deltaElement 3, so sizes grow
                // by 3 px; current 5, new 1 gives false and 4, so they shrink by 4 px.
                operation = true;
                deltaElement = increaseSizeText - deltaText;
            } else {
                operation = false;
                deltaElement = deltaText - increaseSizeText;
            }

            // Delta to add on element
            deltaText = increaseSizeText;

            // The title exists only after putTitle, so without it just the pages are rescaled.
            if (title != null)
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        operation ? title.getTextSize() + deltaElement
                                : title.getTextSize() - deltaElement);
            ((ScreenSlidePagerAdapter) viewPager.getAdapter()).reloadTextView(
                    deltaElement, operation);

            // Pager height is refreshed because larger or smaller text changes the page height.
            viewPager.reloadHeigth();

        }
    }

    /**
     * Takes the stored text size; while it stays the same, calling again changes nothing.
     */
    public void reloadTextView() {
        // Default 0 means no offset when the preference was never stored.
        reloadTextView(((ApplicationElement) getContext().getApplicationContext()).getPreferences()
                .getFloat("deltaText", 0));
    }

    /**
     * Loads the stored offset into deltaText; runs before any view is built so putTitle and later
     * reloads start from the same baseline.
     */
    private void getTextSize() {
        // Obtenemos los preferences
        SharedPreferences preferences = ((ApplicationElement) getContext()
                .getApplicationContext()).getPreferences();
        // Obtenemos el valor de tamaño de fuente;
        deltaText = preferences.getFloat("deltaText", 0);
    }

    /**
     * Metodo para crear "CustomViewPager" y los autores
     * Del mismo
     *
     * @param listFragments, lista con los contenidos de las paginas
     * @param id,            id del fragmento
     */
    private void createScrollerBottom(ArrayList<ContentView> listFragments,
                                      String color, OnClickListener onclickListener, int id,
                                      int position, boolean showSave) {
        LinearLayout layoutPageController;
        Utils utils = new Utils(getContext());

        // Must come first: putTitle and reloadTextView both depend on deltaText holding the stored
        // offset.
        getTextSize();
        setViewSize(utils);

        setTag("ViewPagerLayout");
        viewPager = new CustomViewPager(getContext());
        // The pager takes focus before its children.
        viewPager.setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        // Resolves an id resource named "viewPager" plus the given id; Android's getIdentifier
        // returns 0 when no such resource exists, and the indicator row and divider rules are
        // anchored to this id.
        int idViewPager = getContext().getResources().getIdentifier(
                "viewPager" + id, "id", getContext().getPackageName());
        viewPager.setId(idViewPager);
        viewPager.setTag("viewPager");

        RelativeLayout.LayoutParams ViewPagerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        RelativeLayout.LayoutParams paramsPageController = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The indicator row is centered and aligned to the pager's bottom edge with an 8dp margin,
        // so the dots sit over the lower part of the pages.
        paramsPageController.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paramsPageController.addRule(RelativeLayout.ALIGN_BOTTOM,
                viewPager.getId());
        paramsPageController.bottomMargin = (int) utils.transformToPx(8);

        // Ponemos los Params a la vista
        viewPager.setLayoutParams(ViewPagerParams);
        // Twice the page count, e.g. 3 pages gives 6, which is at least the number of pages, so no
        // page is dropped for being offscreen.
        viewPager.setOffscreenPageLimit(listFragments.size() * 2);


        // Created and added in every case; with a single page it gets no params, id or dots.
        layoutPageController = new LinearLayout(getContext());
        // Verificamos si el color es nulo
        if (color == null) {
            // Si es nulo ponemos por default el color verde
            color = "#007F3E";
        }

        View divider;

        // Dots and the page change listener only make sense with several pages; the divider is
        // placed below the indicator row then, otherwise below the pager.
        if (listFragments.size() > 1) {
            // Ponemos los params a la lista
            layoutPageController.setLayoutParams(paramsPageController);
            // Le damos un nombre a nuestro layout page controller
            layoutPageController.setId(R.id.pageController);
            // Damos imagenes al PageController
            putImagesFragment(listFragments.size(),
                    layoutPageController, color);
            // Ponemos el listener on el page changer listener
            viewPager.addOnPageChangeListener(new OwnPageChangeLister(
                    getContext(), layoutPageController, color));
            divider = getDivider(layoutPageController.getId());
        } else {
            divider = getDivider(viewPager.getId());
        }
        // Agregamos el adapter con el listado de fragmentos
        ScreenSlidePagerAdapter mPagerAdapter = new ScreenSlidePagerAdapter(
                listFragments, getContext(), color, onclickListener,
                position, isFirst, showSave);
        viewPager.setAdapter(mPagerAdapter);
        addView(viewPager);
        addView(layoutPageController);
        addView(divider);
    }

    /**
     * Same width rule as ReloadFeature, using the screen width in dp from Utils; here padding is
     * only added, never cleared, since the view is new.
     */
    private void setViewSize(Utils utils) {
        float withScreen = utils.getWidthScreenOnDP();
        int maxSize = getContext().getResources().
                getInteger(R.integer.maxSize);
        if (withScreen > maxSize) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    utils.transformDpToPx(maxSize),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            if (isFirst)
                setPadding(0, (int) utils.transformToPx(16), 0, 0);
            setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            setLayoutParams(params);
        }
    }


    /**
     * Metodo que rellena el pager controller page
     *
     * @param numberPosition cantidad de indicadores
     * @param layoutPageController layout que contiene los indicadores
     * @param color color del indicador activo
     */
    private void putImagesFragment(int numberPosition,
                                   LinearLayout layoutPageController, String color) {
        // Agregamos la cantidad de imagenes necesarias
        // de acuerdo a la cantidad de notas.
        for (int i = 0; i < numberPosition; i++) {
            // Creamos la imageView main
            ImageView image = new ImageView(getContext());
            // Obtenemos el tamaño del indicador
            int size = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 6, getContext().getResources()
                            .getDisplayMetrics());
            // Obtenemos los parametros de la vista
            LinearLayout.LayoutParams paramsPost = new LinearLayout.LayoutParams(
                    size, size);
            // Separamos los indicadores siguientes al primero
            if (i != 0) {
                // Only dots after the first get an 8dp left gap, so the row has no leading space.
                paramsPost.leftMargin = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 8, getContext()
                                .getResources().getDisplayMetrics());
            }
            // Agregamos parametros layoutparams
            image.setLayoutParams(paramsPost);
            // Verificamos si el item es el principal
            if (i == 0) {
                // se indica cual será el elemento principal

                /** Aqui ponemos el color Correspondiente */
                image.setImageResource(R.drawable.carrousel_active);
                // The first dot starts as the active one; for country "GCL" it takes the app
                // primary color instead of the section color.
                String country = ((ApplicationElement) getContext().getApplicationContext())
                        .getCountry();

                if (country.compareToIgnoreCase("GCL") == 0) {
                    image.setColorFilter(getContext().getResources().getColor(R.color.primary));
                } else if (color != null) {
                    // A color string that parseColor rejects is ignored, leaving the active
                    // drawable's own color.
                    try {
                        image.setColorFilter(Color.parseColor(color));// Pinta de color el icono
                    } catch (Exception e) {
                    }
                }
            } else {
                // All other dots start inactive; OwnPageChangeLister receives the same row and
                // color for later page changes.
                image.setImageResource(R.drawable.carrousel_inactive);
            }
            layoutPageController.addView(image);
        }
    }

    /**
     * Delegates to the adapter so pages can refresh their saved state.
     */
    public void checkSavedElement() {
        ((ScreenSlidePagerAdapter) viewPager.getAdapter()).reviewSaved();
    }


    /**
     * Builds a 1dp line that spans the width and sits below the view with the given id.
     */
    private View getDivider(int idElement) {
        RelativeLayout.LayoutParams separator = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) Utils.transformToPx(getContext(), 1));
        separator.addRule(BELOW, idElement);
        View v = new View(getContext());
        v.setLayoutParams(separator);
        v.setBackgroundColor(Utils.getColor(R.color.divider, getContext()));
        return v;
    }

    /**
     * Must be called after construction because it needs viewPager and its layout params.
     */
    public void putTitle(String slug, String content,
                         LoadingSections[] sectionsWithNames) {

        // createTextView sets 11sp, so the stored offset added next lands on top of that base
        // size.
        title = createTextView(slug, sectionsWithNames, content);
        // Cambiamos el textsize segun se necesario
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                title.getTextSize() + deltaText);

        // Ponemos el layout params
        RelativeLayout.LayoutParams mostViewsParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        title.setLayoutParams(mostViewsParams);
        title.setId(R.id.txtTitle0);
        addView(title);
        RelativeLayout.LayoutParams parentParams = (LayoutParams) viewPager.getLayoutParams();
        // The pager, already added, is moved below the title; without this rule both would start
        // at the top and overlap.
        parentParams.addRule(BELOW, title.getId());
    }

    private SpacingTextView createTextView(String slug,
                                           LoadingSections[] sectionsWithNames, String content) {
        Utils utils = new Utils(getContext());
        // method that create a textView with content data
        String titleSection = "";
        // Case-insensitive slug match; the first matching section supplies the name and the loop
        // stops.
        for (LoadingSections section : sectionsWithNames) {
            if (slug.compareToIgnoreCase(section.getSlug()) == 0) {
                titleSection = section.getName();
                break;
            }
        }
        // verificamos si el tag esta vacio
        if (titleSection.equals("")) {
            // With no matching section, the content text becomes the title, or the title stays
            // empty when content is null.
            if (content != null)
                titleSection = content.toUpperCase();
            else
                titleSection = "";
        }
        SpacingTextView txtTitle = new SpacingTextView(getContext());
        txtTitle.setText(titleSection.toUpperCase());
        if (Versions.hasMVersion())
            txtTitle.setTextAppearance(R.style.topic);
        else
            txtTitle.setTextAppearance(getContext(), R.style.topic);
        txtTitle.setLetterSpacing(1.5f);
        int pad = (int) utils.transformToPx(10);
        int padLeft = (int) utils.transformToPx(16);
        int padButton = (int) utils.transformToPx(10);
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        txtTitle.setTextColor(Color.parseColor("#424242"));
        // Ponemos el padding del titulo
        txtTitle.setPadding(padLeft, pad, 0, padButton);
        // Ponemos por default un color al fondo
        txtTitle.setBackgroundColor(getResources().getColor(R.color.divider));
        // The context must be a BaseFeed, otherwise this cast throws ClassCastException; the slug
        // tag lets that listener tell which section was tapped.
        txtTitle.setOnClickListener((BaseFeed) getContext());
        txtTitle.setTag(slug);
        return txtTitle;
    }
}
