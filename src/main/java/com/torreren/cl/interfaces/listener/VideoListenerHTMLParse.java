/*
 * Plays an inline VideoView muted and on a loop. onPrepared keeps the MediaPlayer, starts playback
 * and mutes it; onCompletion restarts it; each finger lift switches the sound on or off.
 */
package com.torreren.cl.interfaces.listener;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

public class VideoListenerHTMLParse implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, View.OnTouchListener {
    private VideoView videoView;
    private boolean mute;
    private MediaPlayer mp;

    public VideoListenerHTMLParse(VideoView videoView) {
        this.videoView = videoView;
        mute = true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mp = mediaPlayer;
        videoView.start();
        // Volume is set to zero on both channels, matching the initial mute flag.
        mediaPlayer.setVolume(0f, 0f);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        videoView.start();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // A touch before onPrepared finds no player; the exception is logged and the mute flag
            // is left as it was.
            try {
                if (mute) {
                    mp.setVolume(1f, 1f);
                    mute = false;
                } else {
                    mp.setVolume(0f, 0f);
                    mute = true;
                }
            } catch (Exception ex) {
                Log.e("Illegal Exception", "Ilegal");
            }
        }
        // Returning true consumes every event, including ACTION_DOWN, which the view needs to
        // receive the later ACTION_UP.
        return true;
    }
}
