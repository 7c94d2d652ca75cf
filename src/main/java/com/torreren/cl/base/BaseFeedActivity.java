package com.torreren.cl.base;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torreren.cl.R;
import com.torreren.cl.adapter.GridMenuAdapter;
import com.torreren.cl.controller.DatabaseController;
import com.torreren.cl.object.response.LoadingSections;
import com.torreren.cl.service.sync.AlarmBroadcastReciever;
import com.torreren.cl.utils.Utils;
import com.torreren.cl.utils.Versions;

/**
 * Base of the feeds with the section menu (MainActivity, FeedActivity): their screen is set up
 * when they are created, and their toolbar's title opens the grid of the region's sections.
 */
public abstract class BaseFeedActivity extends BaseFeed {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initComponents();
    }

    /**
     * A screen that set up no header of its own while it was created gets the default one.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (getSupportActionBar() == null) {
            initHeader(appBarColor);
        }
    }

    /**
     * The toolbar in the section's colour (the primary colour without one), titled with the
     * section's name.
     */
    protected void initHeader(String color) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.header);
        toolbar.setTitle("");
        txtTitle = (TextView) toolbar.findViewById(R.id.textTitleAppBar);
        txtCancel = (TextView) toolbar.findViewById(R.id.txtCancel);
        layoutTitleAppBar = (RelativeLayout) toolbar.findViewById(R.id.layoutTitleAppBar);
        imgTitleAppBar = (ImageView) toolbar.findViewById(R.id.imgTitleAppBar);
        setSupportActionBar(toolbar);
        int headerColor = color == null || color.isEmpty() ? Utils.getColor(R.color.primary, this) : Color.parseColor(color);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(headerColor));
        swipeRefresh.setColorSchemeColors(headerColor);
        if (Versions.hasLollipop()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Utils.darker(headerColor));
        }
        txtTitle.setText(actualElement);
        layoutTitleAppBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (upMenu.findViewById(R.id.gridMenu) == null) {
                    showGridMenu();
                } else {
                    hideGridMenu(v);
                }
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGridMenu(v);
            }
        });
    }

    /**
     * The grid of the region's sections, the current one in its colour; picking one opens it.
     */
    private void showGridMenu() {
        if (menuObjects == null) {
            return;
        }
        GridView gridMenu = (GridView) getLayoutInflater().inflate(R.layout.grid_menu, upMenu, false);
        gridMenu.setAdapter(new GridMenuAdapter(this, menuObjects.getSections(), actualElement));
        gridMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LoadingSections section = (LoadingSections) parent.getItemAtPosition(position);
                if (section != null) {
                    hideGridMenu(view);
                    openSection(section);
                }
            }
        });
        upMenu.addView(gridMenu);
        txtCancel.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_grafico, menu);
        setMenu(menu);
        RelativeLayout actionView = (RelativeLayout) menu.findItem(R.id.btnSavedElements).getActionView();
        txtCounterSavedArticles = (TextView) actionView.findViewById(R.id.txtCounterSavedArticles);
        if (appBarColor != null && !appBarColor.isEmpty()) {
            txtCounterSavedArticles.setTextColor(Color.parseColor(appBarColor));
        }
        readCounterElements(new DatabaseController(this));
        actionView.setOnClickListener(this);
        return menuCreate(menu);
    }

    /**
     * Closes the grid of sections, if it is open.
     */
    public void hideGridMenu(View v) {
        upMenu.removeAllViews();
        txtCancel.setVisibility(View.GONE);
    }

    /**
     * Stops the scheduled download of the feed; stopping it again does nothing.
     */
    protected void stopJob() {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(this, AlarmBroadcastReciever.class), PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
    }
}
