/*
 * Plays a video full screen from a "url" extra, starting at an optional "position" extra, and
 * returns the playback position when the user presses back. onCreate reads the extras through
 * getInfo and finishes at once when no URL is found. Otherwise initComponents applies layout rules
 * for the current orientation and wires up the media controller and the callbacks. Playback starts
 * in onPrepared, which seeks to the saved position, and onPrepared and onCompletion bracket
 * playback with onUX and onExitUX.
 */
package com.torreren.cl;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

public class VideoActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener{

    private VideoView videoFullSreen;
    private String url;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video);
        getInfo();
        if(url != null){
            initComponents();
        }else{
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent();
        // VideoView reports the position in milliseconds, the unit seekTo takes in onPrepared, so
        // the value can be passed back as "position" to resume.
        i.putExtra("currentPosition",videoFullSreen.getCurrentPosition());
        setResult(RESULT_OK,i);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keep these rules identical to the ones in initComponents.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { //landscape
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoFullSreen.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            videoFullSreen.setLayoutParams(lp);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { //portrait
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoFullSreen.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            videoFullSreen.setLayoutParams(lp);
        }
    }

    private void initComponents(){
        videoFullSreen = (VideoView)findViewById(R.id.videoFullSreen);
        // Applies the rules for the orientation the activity starts in.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){ //landscape
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)videoFullSreen.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_IN_PARENT,1);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,1);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT,1);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,1);
            videoFullSreen.setLayoutParams(lp);
        }else  if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){ //portrait
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)videoFullSreen.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_IN_PARENT,1);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT,0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
            videoFullSreen.setLayoutParams(lp);
        }

        MediaController controller = new MediaController(this);
        Uri uri = Uri.parse(url);
        videoFullSreen.setMediaController(controller);
        videoFullSreen.setVideoURI(uri);
        videoFullSreen.setOnPreparedListener(this);
        videoFullSreen.setOnCompletionListener(this);
        // Shows the controller with a 500 ms timeout.
        controller.show(500);
    }

    /**
     * Takes the URL straight from the intent when the "url" key exists, otherwise from the extras
     * bundle with "" as the default. A null or empty result re-reads "url" and takes "position"
     * from the intent, so a missing URL ends as null and onCreate finishes. A non-empty URL takes
     * "position" from the extras, and position defaults to -1 either way.
     */
    private void getInfo(){
        if(getIntent().hasExtra("url")){
            url = getIntent().getStringExtra("url");
        }else if(getIntent().getExtras() != null){
            url = getIntent().getExtras().getString("url","");
        }
        if(url == null || url.compareToIgnoreCase("")==0){
            url = getIntent().getStringExtra("url");
            position = getIntent().getIntExtra("position", -1);
        } else {
            position = getIntent().getExtras().getInt("position", -1);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        final com.torreren.cl.utils.Configuration configuration = new com.torreren.cl.utils.Configuration();
        configuration.onUX();
        // start runs before seekTo, so the player is already playing when it jumps to the resume
        // position.
        videoFullSreen.start();
        videoFullSreen.seekTo(position);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        com.torreren.cl.utils.Configuration configuration = new com.torreren.cl.utils.Configuration();
        configuration.onExitUX();
    }
}
