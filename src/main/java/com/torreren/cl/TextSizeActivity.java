/*
 * Lets the user pick a text size on a discrete slider while previewing it on a sample slider and a
 * two-item grid, both built from content passed in the intent. Slider positions -2 to 3 show as
 * size labels, and getValue turns each into a delta stored under the "deltaText" preference.
 * getProgres maps the stored delta back to a position when the screen opens. Each change is saved
 * and sent to both previews at once. Leaving returns RESULT_OK with the final delta and the
 * starting delta, so the caller can tell whether anything changed.
 */
package com.torreren.cl;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torreren.cl.base.ApplicationElement;
import com.torreren.cl.base.BaseActivity;
import com.torreren.cl.object.response.ContentView;
import com.torreren.cl.utils.Utils;
import com.torreren.cl.views.GridNews;
import com.torreren.cl.views.SecondSlider;
import com.torreren.cl.views.seekbar.DiscreteSeekBar;

import java.util.ArrayList;

public class TextSizeActivity extends BaseActivity  implements DiscreteSeekBar.OnProgressChangeListener, View.OnClickListener {
    public static final String ACTUAL_SIZE = "actualSize";
    public static final String FINAL_SIZE = "finalSize";

    private GridNews grid;
    private SecondSlider secondSlider;
    private TextView txtNameSize;
    private DiscreteSeekBar progressElement;
    /**
     * Delta read from preferences when the screen opens and never updated, so onBackPressed can
     * report the starting value.
     */
    private float actualDelta;
    private ContentView contentBanner;
    private ContentView contentGrid1;
    private ContentView contentGrid2;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_size);
        // getData must run before initComponents, because the previews are built from the content
        // fields it fills.
        getData();
        initComponents();
        initToolbar();
    }

    private void initToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarTextSize);
        setSupportActionBar(toolbar);
    }

    /**
     * Caps the slider width at maxSize dp on wide screens and otherwise sets it to the full screen
     * width.
     */
    private void setProgressSize(){
        Utils utils = new Utils(this);
        float dp = utils.getWidthScreenOnDP();
        int maxSize = getResources().getInteger(R.integer.maxSize);
        if(dp > maxSize){
            progressElement.getLayoutParams().width = utils.transformDpToPx(maxSize);
        }else{
            progressElement.getLayoutParams().width = utils.getWidthScreen();
        }
    }

    private void initComponents() {
        preferences =((ApplicationElement)getApplication()).getPreferences();
        actualDelta = preferences.getFloat("deltaText", 0);
        LinearLayout layoutElement = (LinearLayout) findViewById(R.id.layoutElement);
        progressElement = (DiscreteSeekBar) findViewById(R.id.progressElement);
        txtNameSize = (TextView) findViewById(R.id.txtNameSize);
        ImageView imgClose = (ImageView) findViewById(R.id.imgClose);
        imgClose.setOnClickListener(this);
        ArrayList<ContentView> listContent = new ArrayList<>();
        listContent.add(contentBanner);
        secondSlider = new SecondSlider(this, listContent, 0, null, null, 0, true,true);
        grid = new GridNews(this, null, new ContentView[]{contentGrid1, contentGrid2}, 2, null, true);
        // Besides returning the short label drawn on the thumb, transform writes the long size
        // name into txtNameSize. A value outside -2..3 returns an empty label and clears that
        // name.
        progressElement.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public String transform(int value) {
                String text = "";
                String nameSize ="";
                switch (value) {
                    case -2:
                        text = "XS";
                        nameSize = getString(R.string.xsText);
                        break;
                    case -1:
                        text = "S";
                        nameSize = getString(R.string.sText);
                        break;
                    case 0:
                        text = "R";
                        nameSize = getString(R.string.rText);
                        break;
                    case 1:
                        text = "M";
                        nameSize = getString(R.string.mText);
                        break;
                    case 2:
                        text = "L";
                        nameSize = getString(R.string.lText);
                        break;
                    case 3:
                        text = "XL";
                        nameSize = getString(R.string.xlText);
                        break;
                }
                txtNameSize.setText(nameSize);
                return text;
            }
        });
        // The progress is set before the listener is attached, so the starting position neither
        // rewrites the preference nor reloads the previews.
        progressElement.setProgress(getProgres((int) actualDelta));
        progressElement.setOnProgressChangeListener(this);
        layoutElement.addView(secondSlider);
        layoutElement.addView(grid);
        setProgressSize();
    }

    /**
     * Reverses getValue: deltas -2 to 1 are already positions, 4 becomes 2 and 9 becomes 3. Any
     * other delta falls back to 0, the R size.
     */
    private int getProgres(int size){
        switch (size){
            case -2:
                break;
            case -1:
                break;
            case 0:
                break;
            case 1:
                break;
            case 4:
                size = size/2;
                break;
            case 9:
                size = size / 3;
                break;
            default:
                size = 0;
                break;
        }
        return size;
    }

    /**
     * Both branches read the same three keys, contentBanner, contentGrid1 and contentGrid2, as
     * Parcelable ContentView objects.
     */
    private void getData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            contentBanner = getIntent().getExtras().getParcelable("contentBanner");
            contentGrid1 = getIntent().getExtras().getParcelable("contentGrid1");
            contentGrid2 = getIntent().getExtras().getParcelable("contentGrid2");
        }else{
            contentBanner = getIntent().getParcelableExtra("contentBanner");
            contentGrid1 = getIntent().getParcelableExtra("contentGrid1");
            contentGrid2 = getIntent().getParcelableExtra("contentGrid2");
        }
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // The delta is stored on every step, not only on exit, so the preference already matches
        // the slider when the caller gets the result.
        float newValue = getValue(value);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat("deltaText", newValue);
        editor.apply();
        grid.setTextSize(newValue);
        secondSlider.reloadTextView(newValue);
    }

    /**
     * Maps a position to a delta that grows faster at the large end: -2 to 1 map to themselves, 2
     * to 4 and 3 to 9. Any other position yields -1.
     */
    private float getValue(int value){
        float actualDiff=-1;
        switch(value){
            case -2:
            case -1:
                actualDiff= value;
                break;
            case 0:
                actualDiff= value;
                break;
            case 1:
                actualDiff= value;
                break;
            case 2:
                actualDiff= value*2;
                break;
            case 3:
                actualDiff= value*3;
                break;
        }
        return actualDiff;
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

    }

    /**
     * Recomputes the screen width in dp so both previews and the slider adapt before the change
     * goes to the superclass.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Utils utils = new Utils(this);
        float dp = utils.getWidthScreenOnDP();
        secondSlider.ReloadFeature(dp);
        grid.reloadGrid(dp);
        setProgressSize();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        // The close icon goes through onBackPressed, so both ways out return the same result.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent();
        // For example, opening at delta 0 and moving to L returns FINAL_SIZE 4.0 and ACTUAL_SIZE
        // 0.0.
        i.putExtra(FINAL_SIZE, getValue(progressElement.getProgress()));
        i.putExtra(ACTUAL_SIZE,actualDelta);
        setResult(RESULT_OK, i);
        finish();
    }
}
