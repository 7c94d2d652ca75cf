/*
 * A serif TextView that remembers the last selection range and restores it when the framework
 * reports the selection as cleared, with both ends at -1. Every constructor calls init, and
 * onSelectionChanged keeps the two offset fields current.
 */
package com.torreren.cl.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class CustomTextView extends TextView {


    /**
     * Last offsets seen with neither end at -1. Both start at 0, so a clear that comes before any
     * selection restores an empty selection at the start.
     */
    private int selectedStartText = 0;
    private int selectedEndText = 0;

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setTypeface(Typeface.SERIF);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        Log.e("On Selection Changed","Sel Start: "+selStart);
        Log.e("On Selection Changed","Sel End: "+selEnd);
        Log.e("On Selection Changed","is Hover: "+isHovered());

        if(selStart != -1 && selEnd != -1){
            selectedStartText = selStart;
            selectedEndText = selEnd;
        }else if(selEnd == -1 && selStart == -1){
            // restore the last known selection when it gets cleared, within the current text
            CharSequence text = getText();
            if (text instanceof Spannable) {
                // Clamps to the current length in case the text shrank; a saved range of 10 to 40
                // over 20 characters becomes 10 to 20. Non-Spannable text cannot hold a selection,
                // so it is left alone.
                selectedStartText = Math.min(selectedStartText, text.length());
                selectedEndText = Math.min(selectedEndText, text.length());
                Selection.setSelection((Spannable) text, selectedStartText,selectedEndText);
            }
        }

        // Passes the stored offsets rather than the reported ones, so when only one end is -1 the
        // remembered range is passed on.
        super.onSelectionChanged(selectedStartText, selectedEndText);
    }


}
