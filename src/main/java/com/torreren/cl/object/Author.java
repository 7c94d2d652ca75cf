/*
 * Holds an article's author, its avatar and name strings; the empty constructor lets Gson rebuild
 * it inside ContentView's parcel JSON.
 */
package com.torreren.cl.object;

/**
 * The author of an article.
 */
public class Author {

    private String avatar;
    private String name;

    public Author() {
    }

    public Author(String avatar, String name) {
        this.avatar = avatar;
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
