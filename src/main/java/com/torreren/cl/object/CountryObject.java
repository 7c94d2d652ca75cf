package com.torreren.cl.object;

/**
 * A country of the country list: its flag and its display name.
 */
public class CountryObject {

    private int countryImage;
    private String countryName;

    public CountryObject(int countryImage, String countryName) {
        this.countryImage = countryImage;
        this.countryName = countryName;
    }

    public int getCountryImage() {
        return countryImage;
    }

    public String getCountryName() {
        return countryName;
    }
}
