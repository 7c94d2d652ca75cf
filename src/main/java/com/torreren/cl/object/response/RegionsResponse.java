/*
 * Holds one region of the menu as the regions call returns it: an id, a name, a logo path and the
 * sections whose feeds can be opened. Like ContentView it crosses screens as a single Gson JSON
 * string in the Parcel, so the sections array travels along without parcel code of its own.
 */
package com.torreren.cl.object.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * A region of the menu: its country code (id), name, logo and sections. It travels between
 * screens as its JSON, the same form the news API sends.
 */
public class RegionsResponse implements Parcelable {

    private String id;
    private String name;
    /**
     * Gson writes this under the key logo_path, the field's own name.
     */
    private String logo_path;
    private LoadingSections[] sections;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo_path() {
        return logo_path;
    }

    public void setLogo_path(String logo_path) {
        this.logo_path = logo_path;
    }

    public LoadingSections[] getSections() {
        return sections;
    }

    public void setSections(LoadingSections[] sections) {
        this.sections = sections;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<RegionsResponse> CREATOR = new Creator<RegionsResponse>() {
        @Override
        public RegionsResponse createFromParcel(Parcel in) {
            // Rebuilds the region and all its sections from the single string written above.
            return new Gson().fromJson(in.readString(), RegionsResponse.class);
        }

        @Override
        public RegionsResponse[] newArray(int size) {
            return new RegionsResponse[size];
        }
    };
}
