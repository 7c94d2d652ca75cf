/*
 * Holds one image of an article: its URL, its smaller copy, a caption and a credit. lowres has no
 * setter here, so only a JSON reader fills it. DownloadService stores both url and lowres under
 * the article's folder.
 */
package com.torreren.cl.object;

/**
 * An image of an article. lowres, when present, is the thumbnail's smaller copy.
 */
public class Images {

    private String url;
    private String lowres;
    private String caption;
    private String credit;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLowres() {
        return lowres;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }
}
