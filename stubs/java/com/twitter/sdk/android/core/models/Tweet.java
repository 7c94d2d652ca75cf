package com.twitter.sdk.android.core.models;

/**
 * Stand-in for Twitter Kit's tweet model: what TweetView shows of a tweet that TweetUtils
 * fetched.
 */
public class Tweet {
    public final String text;
    public final String userName;
    public final String userScreenName;

    public Tweet(String text, String userName, String userScreenName) {
        this.text = text;
        this.userName = userName;
        this.userScreenName = userScreenName;
    }
}
