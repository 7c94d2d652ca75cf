/*
 * Mirrors Instagram's JSON for one media post as InstagramRequest returns it: data holds the type,
 * the posting user, the caption, and image and video media, each with a standard-resolution URL.
 * The nested classes have only getters, so a JSON reader alone fills them.
 */
package com.torreren.cl.object.response.instagram;

/**
 * Instagram's answer for one post: its user, caption, type and media.
 */
public class InstagramObject {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String type;
        private User user;
        private Caption caption;
        private Media images;
        /**
         * Images and videos share the Media shape; videos stays null when the JSON has no videos
         * key.
         */
        private Media videos;

        public String getType() {
            return type;
        }

        public User getUser() {
            return user;
        }

        public Caption getCaption() {
            return caption;
        }

        public Media getImages() {
            return images;
        }

        public Media getVideos() {
            return videos;
        }
    }

    public static class User {
        private String username;
        private String profile_picture;

        public String getUsername() {
            return username;
        }

        public String getProfile_picture() {
            return profile_picture;
        }
    }

    public static class Caption {
        private String text;

        public String getText() {
            return text;
        }
    }

    /**
     * Media and Resolution wrap one URL in two levels, so a post's image URL is
     * data.getImages().getStandard_resolution().getUrl(), and any level of that chain can be null.
     */
    public static class Media {
        private Resolution standard_resolution;

        public Resolution getStandard_resolution() {
            return standard_resolution;
        }
    }

    public static class Resolution {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
