/*
 * Records the app's analytics events through Firebase Analytics: each public method names one
 * event and hands its details to log as alternating key and value strings, which log packs into a
 * Bundle of string parameters.
 */
package com.torreren.cl.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The app's analytics events, each recorded through Firebase Analytics.
 */
public class Analytics {

    private final FirebaseAnalytics firebaseAnalytics;

    public Analytics(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Reads keyValues in pairs, key then value, so ("app", "mail") becomes one parameter app=mail;
     * an unpaired last key is dropped, and no arguments send an empty Bundle.
     */
    private void log(String event, String... keyValues) {
        Bundle params = new Bundle();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.putString(keyValues[i], keyValues[i + 1]);
        }
        firebaseAnalytics.logEvent(event, params);
    }

    /**
     * The local database is full, so a download could not be stored.
     */
    public void fullDatabase() {
        log("full_database");
    }

    public void openApp() {
        log("app_open");
    }

    public void inviteFriends(String app) {
        log("invite_friends", "app", app);
    }

    public void pageView() {
        log("page_view");
    }

    /**
     * The duration goes as a decimal string, since log takes only strings: 1500 ms is sent as
     * "1500".
     */
    public void timeLoad(long millis, String element) {
        log("time_load", "element", element, "millis", String.valueOf(millis));
    }

    /**
     * One method covers both events: save_article when saved is true, remove_saved_article when
     * false.
     */
    public void saveArticle(String screen, boolean saved) {
        log(saved ? "save_article" : "remove_saved_article", "screen", screen);
    }

    public void readArticle(String source) {
        log("read_article", "source", source);
    }

    public void viewArticleImage(String where) {
        log("view_article_image", "where", where);
    }

    public void sponsoredArticles(String title) {
        log("sponsored_article", FirebaseAnalytics.Param.ITEM_NAME, title);
    }

    public void shareArticle(String where, String app) {
        log("share_article", "where", where, "app", app);
    }

    public void openArticle(String source, String topic) {
        log("open_article", "source", source, "topic", topic);
    }

    public void removeReadArticle() {
        log("remove_notification");
    }
}
