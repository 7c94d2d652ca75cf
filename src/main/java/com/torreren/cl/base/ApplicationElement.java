package com.torreren.cl.base;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.amazonaws.mobile.AWSMobileClient;
import com.torreren.cl.BuildConfig;
import com.torreren.cl.constants.Countries;

/**
 * The app's Application: it registers for push at start, and gives the preferences and the
 * edition's country.
 */
public class ApplicationElement extends Application {

    /**
     * Registers for push at start.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        AWSMobileClient.initializeMobileClientIfNecessary(this);
    }

    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * The edition's country code, never null. SelectCountryActivity stores a country's display
     * name ("REPUBLICA DOMINICANA"), which names its code in Countries; a stored code ("GCL",
     * "nm") is that edition. With nothing stored, the edition is this build's flavour.
     */
    public String getCountry() {
        String country = getPreferences().getString("country", BuildConfig.FLAVOR);
        try {
            return (String) Countries.class.getField(country.toUpperCase().replace(' ', '_')).get(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return country;
        }
    }
}
