/*
 * Holds one block of a feed or of an article's related content: ArticleRequest.getFeed returns an
 * array of these, and so does ArticleResponse.getContent. A block has a type and slug, an enabled
 * flag, a title and size, the articles it shows and, for an ad block, its network and one ad unit
 * per network.
 */
package com.torreren.cl.object.response;

/**
 * One block of a feed: its type, its articles and, for an ad block, the ad network and units.
 */
public class MainResponse {

    private String type;
    private boolean enabled;
    /**
     * The three unit fields are independent; each holds the unit for its own network, and one not
     * filled stays null.
     */
    private String ad_network;
    private String ad_unit_android_fb;
    private String ad_unit_android_google_dfp;
    private String ad_unit_android_mopub;
    /**
     * size and enabled are primitives, so a block that never sets them reads as 0 and false, not
     * null.
     */
    private int size;
    private String slug;
    private String title;
    private ContentView[] content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getAd_network() {
        return ad_network;
    }

    public void setAd_network(String ad_network) {
        this.ad_network = ad_network;
    }

    public String getAd_unit_android_fb() {
        return ad_unit_android_fb;
    }

    public void setAd_unit_android_fb(String ad_unit_android_fb) {
        this.ad_unit_android_fb = ad_unit_android_fb;
    }

    public String getAd_unit_android_google_dfp() {
        return ad_unit_android_google_dfp;
    }

    public void setAd_unit_android_google_dfp(String ad_unit_android_google_dfp) {
        this.ad_unit_android_google_dfp = ad_unit_android_google_dfp;
    }

    public String getAd_unit_android_mopub() {
        return ad_unit_android_mopub;
    }

    public void setAd_unit_android_mopub(String ad_unit_android_mopub) {
        this.ad_unit_android_mopub = ad_unit_android_mopub;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ContentView[] getContent() {
        return content;
    }

    public void setContent(ContentView[] content) {
        this.content = content;
    }
}
