package com.torreren.cl.views.bottomsheet.commons;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A sheet that lists, under its title, the activities that can take an intent. A tap on one
 * hands it to the listener; the listener also hears when the sheet goes away.
 */
public class IntentPickerSheetView extends LinearLayout implements AdapterView.OnItemClickListener {

    public interface OnIntentPickedListener {
        void onIntentPicked(ActivityInfo activityInfo);

        void onDissmisPicked();
    }

    /**
     * An activity that can take the intent, and its label.
     */
    public static class ActivityInfo {
        public ResolveInfo resolveInfo;
        public String label;

        public ActivityInfo(ResolveInfo resolveInfo, String label) {
            this.resolveInfo = resolveInfo;
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    private ArrayList<ActivityInfo> activities;
    private OnIntentPickedListener listener;

    public IntentPickerSheetView(Context context, Intent intent, String title, OnIntentPickedListener listener) {
        super(context);
        this.listener = listener;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        TextView txtTitle = new TextView(context);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        txtTitle.setPadding(padding, padding, padding, padding);
        txtTitle.setText(title);
        addView(txtTitle);
        PackageManager packageManager = context.getPackageManager();
        activities = new ArrayList<>();
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, 0)) {
            activities.add(new ActivityInfo(resolveInfo, resolveInfo.loadLabel(packageManager).toString()));
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, activities));
        list.setOnItemClickListener(this);
        addView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listener.onIntentPicked(activities.get(position));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        listener.onDissmisPicked();
    }
}
