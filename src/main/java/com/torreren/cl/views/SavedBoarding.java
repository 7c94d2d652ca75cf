/*
 * Inflates the save_boarding layout once, in the constructor, and keeps that single view for
 * getBoarding to return each time; the only wiring is the supplied listener on the close image, so
 * the caller decides what closing does.
 */
package com.torreren.cl.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.torreren.cl.R;

public class SavedBoarding {

    private Context context;
    private View.OnClickListener listener;
    private View boarding;

    public SavedBoarding(Context context, View.OnClickListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        boarding = createBoarding();
    }

    private View createBoarding() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.save_boarding, null);
        // Agregamos el listener para el close
        // Del dialogo
        View img = v.findViewById(R.id.imgCloseSaveBoarding);
        img.setOnClickListener(listener);
        return v;
    }

    public View getBoarding() {
        return boarding;
    }
}
