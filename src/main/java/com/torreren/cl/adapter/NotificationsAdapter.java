/*
 * Binds notification objects to rows that show each message, with stable ids and one text size for
 * every row. The constructor numbers the initial objects by their position in mIdMap, insert gives
 * each new object the next number, and getItemId reads that number back, so ids survive
 * reordering. The title size is computed once, from the first bound TextView plus the "deltaText"
 * preference, and is then applied to every row.
 */
package com.torreren.cl.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torreren.cl.R;
import com.torreren.cl.base.ApplicationElement;
import com.torreren.cl.object.NotificationObject;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationsAdapter extends ArrayAdapter<NotificationObject> {

    /**
     * Maps each notification object to the order it was added in; this value is the id that
     * hasStableIds promises.
     */
    private HashMap<NotificationObject, Integer> mIdMap = new HashMap<>();
    private Activity context;
    private float titleSize;
    private float deltaText;

    public NotificationsAdapter(Activity context, ArrayList<NotificationObject> listNotifications) {
        // Rows shown by getView come from item_notifications below; the layout passed here serves
        // only superclass code this class does not override, such as the drop-down view.
        super(context, R.layout.item_saved_article, listNotifications);
        this.context = context;
        // -100 marks the size as not yet computed; setTextSize replaces it when the first row is
        // bound.
        titleSize = -100;
        for (int i = 0; i < listNotifications.size(); ++i) {
            // If equal objects appear twice in the list, the later index wins, because put
            // overwrites.
            mIdMap.put(listNotifications.get(i), i);
        }
        deltaText = getDeltaText();
    }

    private float getDeltaText() {
        return ((ApplicationElement) context.getApplication()).getPreferences().getFloat("deltaText", 0);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void insert(NotificationObject object, int index) {
        // The id is recorded before the superclass inserts: the next unused one, so items already
        // present keep theirs; a notification put back keeps the one it had.
        if (!mIdMap.containsKey(object))
            mIdMap.put(object, mIdMap.size());
        super.insert(object, index);
    }

    @Override
    public long getItemId(int position) {
        NotificationObject item = getItem(position);
        return mIdMap.get(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        NotificationHolder holder;
        NotificationObject notificationObject = getItem(position);

        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            row = inflater.inflate(R.layout.item_notifications, parent, false);
            holder = new NotificationHolder(row);

            row.setTag(holder);
        } else {
            holder = (NotificationHolder) row.getTag();
        }

        setTextSize(holder.txtTitleNotifications);
        holder.txtTitleNotifications.setText(notificationObject.getMessage());
        return row;
    }

    public void setTextSize(TextView textView)
    {
        // The size is computed once so that a recycled view does not add the delta again: with
        // 30px and a delta of 4, every row gets 34px, never 38px on reuse.
        if (titleSize == -100)
        {
            titleSize = textView.getTextSize() + deltaText;
        }

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

    }

    public class NotificationHolder{

        public TextView txtTitleNotifications;

        public NotificationHolder(View row) {
            txtTitleNotifications = (TextView) row.findViewById(R.id.txtTitleNotifications);
        }

    }
}
