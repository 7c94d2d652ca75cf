/*
 * Provides Android helpers for converting dp to pixels, reading the screen width, loading images
 * with Glide, parsing UTC timestamps, looking up and darkening colors, finding a view's offset
 * from the root, checking connectivity and stripping HTML from text. Instance methods read the
 * Context given to the constructor, and their static twins take a Context argument instead.
 * cleanText calls replaceAll for literal substring removal. The class keeps no state other than
 * that Context.
 */
package com.torreren.cl.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torreren.cl.R;
import com.torreren.cl.animation.CircleTransform;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {

    /**
     * Every instance method reads this Context, so it must be non-null; only the static
     * transformToPx guards against null.
     */
    private Context context;


    public Utils(Context context) {
        this.context = context;
    }

    /**
     * Adding 0.5 makes a later int cast round to the nearest pixel: 3 dp at density 1.5 gives 4.5
     * + 0.5 = 5.0, which casts to 5. A null context returns 0 instead of throwing.
     */
    public static float transformToPx(Context context,float dp){
        float px = 0.0f;
        if (context!=null) {
            final float scale = context.getResources().getDisplayMetrics().density;
            px = (dp * scale + 0.5f);
        }
        return px;
    }

    public float transformToPx(float dp){
        final float scale =context.getResources().getDisplayMetrics().density;
        return (dp * scale + 0.5f);
    }


    /**
     * applyDimension returns a float, and the cast truncates it with no 0.5 added, so 3 dp at
     * density 1.5 gives 4 here but 5 through transformToPx.
     */
    public int transformDpToPx(int  dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,  context.getResources().getDisplayMetrics());
    }

    public static int transformDpToPx(Context context, int  dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }


    /**
     * The width comes in pixels from the default display of the window manager.
     */
    public int getWidthScreen (){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    public float getWidthScreenOnDP (){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // Dividing by density turns pixels into dp: 1080 px at density 3.0 gives 360 dp.
        float widthDp = width / displayMetrics.density;
        return widthDp;
    }

    public static int getWidthScreen (Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }



    /**
     * A null or empty URL returns without touching the view, so it keeps its current image.
     * Otherwise Glide caches the image on disk and shows the placeholder drawable while loading
     * and on error.
     */
    public void getBitmapUrl(String URL, ImageView view){
        if (URL!=null){
            if(URL.compareToIgnoreCase("")!=0){
                Glide.with(context)
                        .load(URL)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .into(view);
            }
        }
    }

    public static void getBitmapUrl(Context context,String URL, ImageView view){
        if (URL!=null){
            if(URL.compareToIgnoreCase("")!=0){

            Glide.with(context)
                    .load(URL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(view);
            }
        }
    }
    /**
     * Unlike getBitmapUrl, this sets no placeholder or error drawable, and the image passes
     * through CircleTransform before it is shown.
     */
    public static void getBitmapUrlRounded(Context context,String URL, ImageView view){
        if (URL!=null){
            if(URL.compareToIgnoreCase("")!=0){
                Glide.with(context)
                        .load(URL)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new CircleTransform(context))
                        .into(view);
            }
        }
    }



    /**
     * Tries the pattern with milliseconds first, then the one without, and the first successful
     * parse wins through the break. If neither pattern matches, or the input is null, every
     * exception is caught and the current time set at the start is returned.
     */
    public Date parseDate(String dateToParse){

        Date date=new Date();


        String[] dateFormats = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'" };



        for (String dateFormat : dateFormats) {

            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
            // The quoted 'Z' is matched as a literal, not read as a zone, so the UTC time zone
            // must be set here for the digits to be taken as UTC.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

            try {
                date = sdf.parse(dateToParse);
                break;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return date;
    }


    /**
     * Any failure to parse the string falls back to R.color.primary.
     */
    public static int getColor(String color, Context context) {
        int colors;
        try {
            colors = Color.parseColor(color);
        } catch (Exception e) {
            // Takes Context.getColor when Versions.hasMVersion() is true, and Resources.getColor
            // otherwise.
            if (Versions.hasMVersion()) {
                colors = context.getColor(R.color.primary);
            }else {
                colors = context.getResources().getColor(R.color.primary);
            }
        }

        return colors;
    }

    public static int getColor(int color, Context context) {
        int colors;

            if (Versions.hasMVersion()) {
                colors = context.getColor(color);
            }else {
                colors = context.getResources().getColor(color);
            }
        return colors;
    }


    /**
     * Adds getLeft at each level up the parent chain until the parent is the root view, giving the
     * horizontal offset within the root. Each parent in the chain is cast to View.
     */
    public int getRelativeLeft(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getLeft();
        else
            return myView.getLeft() + getRelativeLeft((View) myView.getParent());
    }

    public  int getRelativeTop(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());
    }

    /**
     * True whenever an active network is reported, whether or not it is connected yet.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    public static boolean isWifiConnected(Context context){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifi.isConnected();
    }


    /**
     * Example: red 100, green 150, blue 200 becomes 80, 120, 160. Color.rgb makes the result fully
     * opaque whatever the input alpha.
     */
    public static int darker (int color)
    {
        int red = Color.red (color);
        int blue = Color.blue (color);
        int green = Color.green (color);
        // each component is reduced to 80%
        return Color.rgb((int) (red*0.8),(int) (green*0.8),(int) (blue*0.8));
    }

    /**
     * Null input hits the NullPointerException catch and yields an empty result. Other text goes
     * through a UTF-8 encode and decode round trip first.
     */
    public static String cleanText(String texto){
        StringBuffer salida = null;

        try {
            salida = new StringBuffer(new String(texto.getBytes("UTF-8"),"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            salida = new StringBuffer("");
            e.printStackTrace();
        }catch (NullPointerException e){
            salida = new StringBuffer("");
        }



        // Newlines are removed first so later matches do not depend on line breaks. Tags, then
        // any text up to a "<" left at a line end or up to a stray ">", go by regular expression.
        replaceAll(salida, "\n", "");
        // Example: "a<b>c" becomes "ac". The last pattern also drops everything up to a lone ">",
        // so "x > y" becomes " y".
        salida = new StringBuffer(salida.toString().replaceAll("<(.*?)\\>", "")
                .replaceAll("<(.*?)\\\n", "").replaceAll("(.*?)\\>", ""));
        // Entities are deleted outright, not turned into a space or "&".
        replaceAll(salida, "&nbsp;", "");
        replaceAll(salida, "&amp;", "");

        return salida.toString();
    }



    /**
     * Replaces literal text in place, not by regular expression. Searching again from just after
     * the inserted text stops replacements from matching inside themselves: replacing "a" with
     * "aa" in "aa" gives "aaaa" and stops.
     */
    public static void replaceAll(StringBuffer textoOrigen, String cadenaOriginal, String cadenaNueva){
        int posicion;
        posicion = textoOrigen.indexOf(cadenaOriginal);
        while ((posicion != -1)){
            textoOrigen.replace(posicion, posicion+cadenaOriginal.length(), cadenaNueva);
            posicion+=cadenaNueva.length();   // avanzamos hasta posterior a la
            //posicion donde se hizo el reemplazo
            posicion=textoOrigen.indexOf(cadenaOriginal,posicion);

        }
    }

    /**
     * Only the first "<img" is handled, and texto must be non-null. The cut resumes right after
     * the tag's first ">", or, with none present, 1 after "<img" so only "<" is removed.
     */
    public static String removeImage (String texto) {

        if(texto.contains("<img")) {
            String puesto = texto.substring(0, texto.indexOf("<img"));
            // The offset of the first ">" is taken relative to where "<img" starts.
            int space = texto.substring(texto.indexOf("<img")).indexOf(">");
            if (space == -1) {
                if (texto.substring(texto.indexOf("<img")).contains("img>")) {
                    space = texto.indexOf("<img") + texto.substring(texto.indexOf("<img")).indexOf("img>") + 5;
                } else if (texto.substring(texto.indexOf("<img")).contains("/>")) {
                    space = texto.indexOf("<img") + texto.substring(texto.indexOf("<img")).indexOf("/>") + 3;
                } else {
                    space = texto.indexOf("<img") + 1;
                }
            } else {
                // Turns the relative offset into an absolute index one past ">": in "ab<img
                // src=x>cd", "<img" is at 2 and ">" at relative 10, so space is 13 and the result
                // is "abcd".
                space = texto.indexOf("<img") + space + 1;
            }

            texto = puesto + texto.substring(space);
        }

        return texto;
    }


}
