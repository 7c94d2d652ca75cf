package com.torreren.cl.views.bottomsheet;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layout that can show a sheet over its content, at its bottom and above a dimmed backdrop. A
 * tap on the backdrop dismisses the sheet.
 */
public class BottomSheetLayout extends FrameLayout implements View.OnClickListener {

    private View backdrop, sheetView;

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows sheetView in place of any sheet already shown.
     */
    public void showWithSheetView(View sheetView) {
        dismissSheet();
        backdrop = new View(getContext());
        backdrop.setBackgroundColor(Color.parseColor("#80000000"));
        backdrop.setOnClickListener(this);
        addView(backdrop, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.sheetView = sheetView;
        addView(sheetView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void dismissSheet() {
        if (sheetView != null) {
            removeView(backdrop);
            removeView(sheetView);
            sheetView = null;
        }
    }

    @Override
    public void onClick(View v) {
        dismissSheet();
    }
}
