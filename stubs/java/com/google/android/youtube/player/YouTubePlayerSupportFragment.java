/*
 * The provider creates a new Player on each initialize call, and that Player's fields hold all of
 * its playback state; every listener call is posted rather than made during the call that causes
 * it.
 */
package com.google.android.youtube.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the YouTube player API's support fragment (the player needs the YouTube app,
 * which is not here). Its view is empty. initialize reports success later on the main thread with
 * a plain player: loadVideo keeps the video and starts it at 0 ms; play, pause, seekToMillis and
 * setFullscreen keep their state. No video data comes, so the duration is 0. Listener calls are
 * posted to the main thread, as the API delivers them.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /**
     * The developer key is ignored and wasRestored is always false, unlike the YouTube API, which
     * checks the key and can report a failure.
     */
    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerSupportFragment.this, new Player(), false);
            }
        });
    }

    private static class Player implements YouTubePlayer {
        private PlayerStateChangeListener stateListener;
        private PlaybackEventListener playbackListener;
        private OnFullscreenListener fullscreenListener;
        private String videoId;
        private boolean started;
        private boolean playing;
        private int positionMillis;
        private int fullscreenControlFlags;

        /**
         * The player draws nothing, so its style and buttons are not kept.
         */
        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
        }

        @Override
        public void loadVideo(final String videoId) {
            this.videoId = videoId;
            started = false;
            playing = false;
            positionMillis = 0;
            post(new Runnable() {
                @Override
                public void run() {
                    if (stateListener != null) {
                        stateListener.onLoading();
                        stateListener.onLoaded(videoId);
                    }
                    play();
                }
            });
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public void seekToMillis(final int millis) {
            positionMillis = millis;
            post(new Runnable() {
                @Override
                public void run() {
                    if (playbackListener != null) {
                        playbackListener.onSeekTo(millis);
                    }
                }
            });
        }

        /**
         * With a video loaded, starts it (onVideoStarted the first time) and reports onPlaying.
         */
        @Override
        public void play() {
            if (videoId == null || playing) {
                return;
            }
            playing = true;
            final boolean first = !started;
            started = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (first && stateListener != null) {
                        stateListener.onVideoStarted();
                    }
                    if (playbackListener != null) {
                        playbackListener.onPlaying();
                    }
                }
            });
        }

        @Override
        public void pause() {
            if (!playing) {
                return;
            }
            playing = false;
            post(new Runnable() {
                @Override
                public void run() {
                    if (playbackListener != null) {
                        playbackListener.onPaused();
                    }
                }
            });
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public int getDurationMillis() {
            return 0;
        }

        /**
         * The position changes only through loadVideo and seekToMillis and stays still while
         * playing, unlike the API, where it advances with playback.
         */
        @Override
        public int getCurrentTimeMillis() {
            return positionMillis;
        }

        @Override
        public void setFullscreen(final boolean fullscreen) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (fullscreenListener != null) {
                        fullscreenListener.onFullscreen(fullscreen);
                    }
                }
            });
        }

        @Override
        public int getFullscreenControlFlags() {
            return fullscreenControlFlags;
        }

        @Override
        public void setFullscreenControlFlags(int flags) {
            fullscreenControlFlags = flags;
        }
    }
}
