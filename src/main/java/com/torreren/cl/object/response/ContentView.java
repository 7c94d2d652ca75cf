/*
 * Holds one article with its author, images, categories and optional video. To pass between
 * screens it writes itself into a Parcel as one JSON string made by Gson, and CREATOR rebuilds it
 * from that string, so every field, nested objects included, crosses without parcel code of its
 * own.
 */
package com.torreren.cl.object.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.torreren.cl.object.Author;
import com.torreren.cl.object.Images;
import com.torreren.cl.object.Topic;

/**
 * An article. It travels between screens as its JSON, the same form the news API sends.
 */
public class ContentView implements Parcelable {

    private String id;
    private String title;
    private String subtitle;
    private String content;
    private String url;
    private String publishedAt;
    /**
     * Gson names JSON keys after fields, so updated_at and comments_count are written under these
     * exact names.
     */
    private String updated_at;
    private String comments_count;
    private boolean saved;
    private Author author;
    private Images[] images;
    private Topic[] categories;
    private Video video;

    public ContentView() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubTitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * getComments_count and getCommentsCount return the same string; the count is kept as text,
     * not a number.
     */
    public String getComments_count() {
        return comments_count;
    }

    public String getCommentsCount() {
        return comments_count;
    }

    public void setCommentsCount(String commentsCount) {
        this.comments_count = commentsCount;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public Images[] getImages() {
        return images;
    }

    public void setImages(Images[] images) {
        this.images = images;
    }

    public Topic[] getCategories() {
        return categories;
    }

    public void setCategories(Topic[] categories) {
        this.categories = categories;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object becomes one string and flags are ignored. Gson leaves null fields out
        // of the string, so they come back null; a long article body and many images make a long
        // string.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<ContentView> CREATOR = new Creator<ContentView>() {
        @Override
        public ContentView createFromParcel(Parcel in) {
            // Reads back the single string writeToParcel wrote; Gson makes a new instance and
            // fills its fields from the JSON, so the copy matches the original field by field but
            // is a different object.
            return new Gson().fromJson(in.readString(), ContentView.class);
        }

        @Override
        public ContentView[] newArray(int size) {
            return new ContentView[size];
        }
    };
}
