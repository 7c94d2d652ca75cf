/*
 * After the first layout pass, it gives a subtitle whatever lines remain from a shared line budget
 * once the title's real line count is known. It then removes itself, so it acts once.
 */
package com.torreren.cl.interfaces.listener;

import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.torreren.cl.utils.Versions;

public class OwnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private int numberOfLines;
    private TextView txtSubTitle;
    private TextView txtTitle;

    public OwnGlobalLayoutListener(TextView txtTitle, TextView txtSubTitle, int numberOfLines) {
        this.txtTitle = txtTitle;
        this.txtSubTitle = txtSubTitle;
        this.numberOfLines = numberOfLines;
    }

    @Override
    public void onGlobalLayout() {
        // Example: a budget of 4 and a three-line title leave the subtitle 1 line; a title of 4 or
        // more lines empties the subtitle.
        int resto = numberOfLines - txtTitle.getLineCount();

        if (resto <= 0) {
            txtSubTitle.setText("");
            txtSubTitle.setLines(0);
        } else {
            txtSubTitle.setMaxLines(resto);
        }
        // removeOnGlobalLayoutListener exists from Jelly Bean; older releases only have the older
        // method name.
        if (Versions.hasJellyBean()) {
            txtTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            txtTitle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
