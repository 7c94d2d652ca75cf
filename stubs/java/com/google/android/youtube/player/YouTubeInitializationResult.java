package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube player API's initialization result; the stand-in player always
 * initializes, so it reports no failure.
 */
public enum YouTubeInitializationResult {
    SUCCESS
}
