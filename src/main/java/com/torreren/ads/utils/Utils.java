/*
 * Static and instance helpers for dp-to-pixel conversion, screen width and color lookup when
 * laying out ads. Instance methods use the context given to the constructor, and the static ones
 * take a context on each call.
 */
package com.torreren.ads.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.torreren.ads.R;

public class Utils {
    private Context context;

    public static final String FACEBOOK = "facebook";
    public static final String MOPUB = "mopub";
    public static final String DFP = "dfp";

    public static final int FACEBOOK_DEFAULT = 0;
    public static final int MOPUB_DEFAULT = 1;

    public Utils(Context c){
        context = c;
    }

    public static float transformToPx(Context context, float dp){
        // With a null context the result is 0 instead of an exception.
        float transform = 0;
        if (context != null){
            final float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 makes a later int cast round to nearest. At density 1.5, 16 dp gives 24.5
            // and casts to 24; at density 2.0 it gives 32.5 and casts to 32.
            transform = (dp * scale + 0.5f);
        }

        return transform;
    }

    public float transformToPx(float dp){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (dp * scale + 0.5f);
    }

    public int transformDpToPx(int dp){
        // Unlike transformToPx, no 0.5 is added, so the cast truncates: 15 dp at density 2.625 is
        // 39.375, giving 39.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public int getWidthScreen(){
        WindowManager displayWindow = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = displayWindow.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        // Width in pixels as reported by the default display.
        return point.x;
    }

    public float getWidthScreenOnDP(){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Width in dp; for example, 1080 px at density 2.625 is about 411.4.
        return (displayMetrics.widthPixels / displayMetrics.density);
    }

    public static int getWidthScreen(Context context){
        WindowManager window = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = window.getDefaultDisplay();
        Point screenPoint = new Point();
        display.getSize(screenPoint);

        return screenPoint.x;
    }

    public static int getColor(String colorHex, Context context){
        int colorInt;

        try {
            colorInt = Color.parseColor(colorHex);
        }catch (Exception ex){
            if (Versions.hasMVersion()) {
                colorInt = context.getColor(R.color.primary);
            } else {
                colorInt = context.getResources().getColor(R.color.primary);
            }
        }

        return colorInt;
    }

    public static int getColor(int color, Context context){
        int colorInt;
        if (Versions.hasMVersion()){
            colorInt = context.getColor(color);
        }else {
            colorInt = context.getResources().getColor(color);
        }

        return colorInt;
    }
}
