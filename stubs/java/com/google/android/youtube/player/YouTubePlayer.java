package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube player API's player and its listeners (the player needs the YouTube
 * app, which is not here). YouTubePlayerSupportFragment hands out a player that keeps the loaded
 * video, play/pause state and position, and draws nothing.
 */
public interface YouTubePlayer {

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    enum ErrorReason {
        UNKNOWN
    }

    enum PlayerStyle {
        DEFAULT, CHROMELESS
    }

    void setPlayerStyle(PlayerStyle style);

    void loadVideo(String videoId);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    void setOnFullscreenListener(OnFullscreenListener listener);

    void seekToMillis(int millis);

    void play();

    void pause();

    boolean isPlaying();

    int getDurationMillis();

    int getCurrentTimeMillis();

    void setFullscreen(boolean fullscreen);

    int getFullscreenControlFlags();

    void setFullscreenControlFlags(int flags);

    void setShowFullscreenButton(boolean show);
}
