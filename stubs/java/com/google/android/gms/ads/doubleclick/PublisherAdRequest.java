package com.google.android.gms.ads.doubleclick;

/**
 * Stand-in for the Ad Manager SDK's banner request. The stand-in banner serves a placeholder ad
 * whatever the request holds.
 */
public class PublisherAdRequest {

    public static class Builder {

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
