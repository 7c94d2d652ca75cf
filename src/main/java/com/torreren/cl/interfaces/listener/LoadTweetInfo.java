/*
 * Twitter SDK callback that, on success, wraps each returned tweet in a TweetView and adds it to
 * the layout at the same index in the given list. The activity is held through a weak reference so
 * a pending request does not keep it alive.
 */
package com.torreren.cl.interfaces.listener;

import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.TweetView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LoadTweetInfo extends Callback<List<Tweet>> {
    private ArrayList<LinearLayout> listLayoutTweet;
    private WeakReference<AppCompatActivity> context;

    public LoadTweetInfo(ArrayList<LinearLayout> listLayoutTweet, WeakReference<AppCompatActivity> context) {
        this.listLayoutTweet = listLayoutTweet;
        this.context = context;
    }

    @Override
    public void success(Result<List<Tweet>> result) {
        AppCompatActivity appCompatActivity = context.get();
        // Views are added only when the activity still exists and the counts match. Example: three
        // layouts and two tweets add nothing at all.
        if (appCompatActivity != null && listLayoutTweet.size() == result.data.size()) {
            for (int x = 0; x < result.data.size(); x++) {
                Tweet tweet = result.data.get(x);
                LinearLayout element = listLayoutTweet.get(x);
                // The TweetView is built on the activity, so it takes that activity's theme.
                TweetView tweetView = new TweetView(appCompatActivity, tweet);
                element.addView(tweetView);
            }
        }
    }

    @Override
    public void failure(TwitterException exception) {

    }
}
