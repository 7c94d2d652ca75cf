package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's callback (the kit is not served): TweetUtils calls one of its
 * methods on the main thread.
 */
public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
