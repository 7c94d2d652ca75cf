package com.torreren.cl.constants;

/**
 * Types of components on articles
 */
public interface TypeViews {
    /**
     * Consecutive ints from 0 to 6, one per component kind.
     */
    int TEXTVIEW = 0;
    int YOUTUBE = 1;
    int WEBVIEW = 2;
    int IMAGE = 3;
    int TWITTER = 4;
    int INSTAGRAM = 5;
    int TABLE = 6;
}
