package com.torreren.cl.object.response;

/**
 * A section of a region's menu: its name, slug, colour (#RRGGBB) and the URL of its feed.
 */
public class LoadingSections {

    private int id;
    private String name;
    private String slug;
    private String color;
    private String endpoint;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }
}
