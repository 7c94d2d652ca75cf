/*
 * Shows a fixed list of countries with flags, sorted by name, and stores the one the user taps.
 * initComponents passes getListCountry to the adapter. onItemClick calls getListCountry again and
 * indexes it by the tapped position, so both calls must build and sort the list the same way. The
 * chosen name is saved under the "country" preference, then MainActivity is opened and this screen
 * finishes.
 */
package com.torreren.cl;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torreren.cl.adapter.CountrySelectorAdapter;
import com.torreren.cl.base.ApplicationElement;
import com.torreren.cl.base.BaseActivity;
import com.torreren.cl.object.CountryObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SelectCountryActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country);
        initComponents();
    }

    private void initComponents(){
        ListView listCounties = (ListView) findViewById(R.id.listCounties);
        CountrySelectorAdapter adapter = new CountrySelectorAdapter(getListCountry(),this);
        listCounties.setAdapter(adapter);
        listCounties.setOnItemClickListener(this);
    }

    /**
     * Builds a new list on every call. The sort gives a fixed order whatever the insertion order,
     * so adapter positions match the list onItemClick rebuilds.
     */
    private ArrayList<CountryObject> getListCountry(){
        ArrayList<CountryObject> listCountries = new ArrayList<>();
        listCountries.add(new CountryObject(R.drawable.chile,"CHILE"));
        listCountries.add(new CountryObject(R.drawable.colombia,"COLOMBIA"));
        listCountries.add(new CountryObject(R.drawable.republica_dominicana,"REPUBLICA DOMINICANA"));
        listCountries.add(new CountryObject(R.drawable.puerto_rico,"PUERTO RICO"));
        listCountries.add(new CountryObject(R.drawable.mexico,"MEXICO"));
        listCountries.add(new CountryObject(R.drawable.guatemala,"GUATEMALA"));
        listCountries.add(new CountryObject(R.drawable.ecuador,"ECUADOR"));
        Collections.sort(listCountries, new SortElements());
        return listCountries;
    }

    /**
     * Compares names ignoring case, giving CHILE, COLOMBIA, ECUADOR, GUATEMALA, MEXICO, PUERTO
     * RICO, REPUBLICA DOMINICANA.
     */
    private class SortElements implements Comparator<CountryObject> {
        @Override
        public int compare(CountryObject country1, CountryObject country2)
        {
            return  country1.getCountryName().compareToIgnoreCase(country2.getCountryName());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SharedPreferences.Editor editor = ((ApplicationElement)getApplication()).getPreferences().edit();
        // With the sorted order above, position 2 resolves to ECUADOR.
        editor.putString("country", getListCountry().get(position).getCountryName());
        editor.apply();
        Intent i =new Intent(SelectCountryActivity.this,MainActivity.class);
        // CLEAR_TOP removes any activities above an existing MainActivity in its task, and the
        // finish() below also drops this screen.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
}
