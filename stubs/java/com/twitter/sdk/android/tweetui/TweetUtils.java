package com.twitter.sdk.android.tweetui;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Stand-in for Twitter Kit's tweet loader (the kit is not served). It fetches the tweets over
 * plain HTTP from LOOKUP_URL followed by the ids joined with commas; the answer is a JSON array of
 * tweets with id_str, text and user {name, screen_name}. The fetch runs off the main thread and
 * the callback is called on the main thread, as the kit does.
 */
public class TweetUtils {
    static final String LOOKUP_URL = "http://api.twitter.com/1.1/statuses/lookup.json?id=";

    /**
     * Fails when the server does not know the tweet.
     */
    public static void loadTweet(final long tweetId, final Callback<Tweet> callback) {
        loadTweets(Collections.singletonList(tweetId), new Callback<List<Tweet>>() {
            @Override
            public void success(Result<List<Tweet>> result) {
                if (result.data.isEmpty()) {
                    callback.failure(new TwitterException("Tweet " + tweetId + " not found"));
                } else {
                    callback.success(new Result<>(result.data.get(0)));
                }
            }

            @Override
            public void failure(TwitterException exception) {
                callback.failure(exception);
            }
        });
    }

    /**
     * The tweets come in the order of the ids; those the server does not know are left out. No
     * ids give an empty list without a request.
     */
    public static void loadTweets(final List<Long> tweetIds, final Callback<List<Tweet>> callback) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Runnable answer;
                try {
                    final List<Tweet> tweets = tweetIds.isEmpty() ? new ArrayList<Tweet>() : lookup(tweetIds);
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            callback.success(new Result<>(tweets));
                        }
                    };
                } catch (Exception e) {
                    final TwitterException error = new TwitterException("Tweets " + tweetIds + " not loaded", e);
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            callback.failure(error);
                        }
                    };
                }
                new Handler(Looper.getMainLooper()).post(answer);
            }
        });
    }

    private static List<Tweet> lookup(List<Long> tweetIds) throws Exception {
        URL url = new URL(LOOKUP_URL + TextUtils.join(",", tweetIds));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new TwitterException("HTTP " + connection.getResponseCode());
            }
            Scanner body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
            JSONArray array = new JSONArray(body.hasNext() ? body.next() : "");
            Map<Long, Tweet> byId = new HashMap<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject tweet = array.getJSONObject(i);
                JSONObject user = tweet.getJSONObject("user");
                byId.put(Long.valueOf(tweet.getString("id_str")),
                        new Tweet(tweet.getString("text"), user.getString("name"), user.getString("screen_name")));
            }
            List<Tweet> tweets = new ArrayList<>();
            for (Long id : tweetIds) {
                if (byId.containsKey(id)) {
                    tweets.add(byId.get(id));
                }
            }
            return tweets;
        } finally {
            connection.disconnect();
        }
    }
}
