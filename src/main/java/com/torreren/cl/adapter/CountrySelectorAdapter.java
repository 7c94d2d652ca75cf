/*
 * Feeds a list of country entries into an AdapterView, one row per entry showing the entry's image
 * resource and its name. getView inflates a row only when no recycled view is passed and stores a
 * CountrySelectorHolder as the row's tag. It rebinds the image and the name on every call, so a
 * reused row never keeps the previous country.
 */
package com.torreren.cl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torreren.ads.views.SpacingTextView;
import com.torreren.cl.R;
import com.torreren.cl.object.CountryObject;

import java.util.ArrayList;

public class CountrySelectorAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<CountryObject> lisCountryObject;

    public CountrySelectorAdapter(ArrayList<CountryObject> lisCountryObject, Context context) {
        this.lisCountryObject = lisCountryObject;
        this.context = context;
    }

    @Override
    public int getCount() {
        return lisCountryObject.size();
    }

    @Override
    public Object getItem(int i) {
        return lisCountryObject.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the hash of the name, so two entries with equal names share an id.
        return lisCountryObject.get(i).getCountryName().hashCode();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        View row = convertView;
        CountrySelectorHolder countrySelectorHolder;
        if(row == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(R.layout.item_select_country, parent, false);
            countrySelectorHolder = new CountrySelectorHolder(row);
            row.setTag(countrySelectorHolder);
        }else{
            countrySelectorHolder = (CountrySelectorHolder) row.getTag();
        }

        countrySelectorHolder.imgPictureCountry.setImageResource(lisCountryObject.get(i).getCountryImage());
        countrySelectorHolder.txtCountryName.setText(lisCountryObject.get(i).getCountryName());
        // Spacing is set on every bind, not only on inflation, so each row gets 1.0 whatever a
        // recycled view last carried.
        countrySelectorHolder.txtCountryName.setLetterSpacing(1.0f);
        return  row;
    }

    /**
     * Holds the two child views, looked up once per inflated row, so rebinding skips findViewById.
     */
    class CountrySelectorHolder{

        public ImageView imgPictureCountry;
        public SpacingTextView txtCountryName;
        public CountrySelectorHolder(View row) {
            imgPictureCountry = (ImageView) row.findViewById(R.id.imgPictureCountry);
            txtCountryName = (SpacingTextView) row.findViewById(R.id.txtCountryName);
        }
    }
}
