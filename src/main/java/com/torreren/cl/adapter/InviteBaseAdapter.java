/*
 * Shows a list of strings as rows of custom_list_item and enlarges each row's text by a pixel
 * delta read from the application's preferences under "deltaText". The delta is read once, in the
 * constructor. Rows are inflated only when no recycled view is given, and the holder kept in the
 * row's tag is reused on later binds.
 */
package com.torreren.cl.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torreren.cl.R;
import com.torreren.cl.base.ApplicationElement;

import java.util.ArrayList;

public class InviteBaseAdapter extends BaseAdapter {

    private Activity context;
    private ArrayList<String> listData;
    private float delta;

    public InviteBaseAdapter(ArrayList<String> listData, Activity context) {
        this.listData = listData;
        this.context = context;
        getDelta();
    }

    private void getDelta() {
        // A missing key gives 0, which leaves the layout's text size unchanged.
        delta = ((ApplicationElement) context.getApplication()).getPreferences().getFloat("deltaText", 0);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return listData.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderElement viewHolderElement;
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.custom_list_item, parent, false);

            viewHolderElement = new ViewHolderElement(view);
            // The delta is applied only on inflation because a recycled row already has the
            // enlarged size, and adding the delta again would grow it on each reuse: 40px with a
            // delta of 6 becomes 46px once, not 52px.
            viewHolderElement.textViewElement.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolderElement.textViewElement.getTextSize() + delta);
            view.setTag(viewHolderElement);

        } else {
            viewHolderElement = (ViewHolderElement) view.getTag();
        }
        viewHolderElement.textViewElement.setText(listData.get(position));

        return view;
    }


    private class ViewHolderElement {
        public TextView textViewElement;

        public ViewHolderElement(View view) {
            textViewElement = (TextView) view.findViewById(R.id.textViewElement);
        }
    }
}
