package com.torreren.cl.object.response;

/**
 * An article's video: its length in seconds, and either its URL (YouTube or a file) or the URL of
 * its RSS, which lists its sources.
 */
public class Video {

    private String length;
    private String url;
    private String rss;

    public Video() {
    }

    public Video(String length, String url, String rss) {
        this.length = length;
        this.url = url;
        this.rss = rss;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRss() {
        return rss;
    }

    public void setRss(String rss) {
        this.rss = rss;
    }
}
