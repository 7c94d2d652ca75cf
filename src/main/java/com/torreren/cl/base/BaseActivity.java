package com.torreren.cl.base;

import android.support.v7.app.AppCompatActivity;

import com.torreren.cl.utils.Analytics;

/**
 * Base of the app's screens: their analytics.
 */
public class BaseActivity extends AppCompatActivity {

    private Analytics analytics;

    public Analytics getAnalytics() {
        if (analytics == null) {
            analytics = new Analytics(this);
        }
        return analytics;
    }

    /**
     * Records that an article was opened from source, under its topic ("" without one).
     */
    public void openArticle(String source, String topic) {
        getAnalytics().openArticle(source, topic);
    }
}
