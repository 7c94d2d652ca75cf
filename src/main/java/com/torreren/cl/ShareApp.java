/*
 * Lists installed apps that accept plain-text shares, limited to a fixed set of task affinities,
 * and launches the tapped one with a prefilled invitation. appShare fills two parallel lists:
 * display labels in listData and the matching ResolveInfo in listResolve, so one index refers to
 * the same app in both. The adapter shows listData, while onItemClick reads listResolve at the
 * same position. putExtras picks the message from the display label, and reloadViews centres the
 * list on wide screens at creation and on configuration change.
 */
package com.torreren.cl;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torreren.cl.adapter.InviteBaseAdapter;
import com.torreren.cl.base.BaseActivity;
import com.torreren.cl.utils.Analytics;
import com.torreren.cl.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ShareApp extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView lstView;
    private ArrayList<String> listData;
    private ArrayList<ResolveInfo> listResolve;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_app);
        appShare();
        lstView = (ListView) findViewById(R.id.lstApps);
        lstView.setAdapter(new InviteBaseAdapter(listData, this));
        lstView.setOnItemClickListener(this);
        reloadViews();
    }

    /**
     * Must run before the adapter is created in onCreate, because it allocates listData and
     * listResolve.
     */
    private void appShare(){
        listData = new ArrayList<>();
        listResolve = new ArrayList<>();
        ArrayList<String> appsToShare = getAppToShare();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // Returns every activity that handles ACTION_SEND for text/plain. An app is kept only when
        // its activity's task affinity is in getAppToShare, so apps outside that list never appear
        // even if they can share.
        List<ResolveInfo> pkgAppsList = getPackageManager().queryIntentActivities( sendIntent, PackageManager.MATCH_DEFAULT_ONLY );
        PackageManager pm = getPackageManager();
        for (ResolveInfo resolveInfo: pkgAppsList){
            if(appsToShare.contains(resolveInfo.activityInfo.taskAffinity)){
                String name;
                // Some launcher labels are swapped for other display names. The swapped name, not
                // the raw label, is what putExtras and the analytics call match on later.
                switch(resolveInfo.loadLabel(pm).toString()){
                    case "Messenger":
                        name = "Facebook Messenger";
                        break;
                    case "Tweet":
                        name = "Twitter";
                        break;
                    case "Mensaje Directo":
                        name = "Mensaje twitter";
                        break;
                    default:
                        name = resolveInfo.loadLabel(pm).toString();
                        break;
                }
                listData.add(name);
                listResolve.add(resolveInfo);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        reloadViews();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * On screens wider than maxSize dp, pads both sides so the list keeps a centred maxSize width.
     * For example, a 1000px screen with maxSize converting to 600px gives (500 - 300) = 200px on
     * each side. Narrower screens reset the padding to zero, so padding from an earlier width does
     * not remain.
     */
    private void reloadViews(){
        Utils utils = new Utils(this);
        float dp = utils.getWidthScreenOnDP();
        int maxSize = getResources().getInteger(R.integer.maxSize);
        if (dp > maxSize) {
            float size = utils.transformDpToPx(maxSize);
            int sizePadding = (int) ((utils.getWidthScreen() / 2) - (size / 2));
            lstView.setPadding(sizePadding,0,sizePadding,0);
        }else{
            lstView.setPadding(0,0,0,0);
        }
    }

    /**
     * Entries are matched against each ResolveInfo's task affinity, not its package name.
     */
    private ArrayList<String> getAppToShare(){
        ArrayList<String> appsToShare = new ArrayList<>();
        appsToShare.add("android.task.mms");

        appsToShare.add("com.google.android.apps.plus");

        appsToShare.add("com.android.email");
        appsToShare.add("com.google.android.gm");//gmail

        appsToShare.add("com.Slack");

        appsToShare.add("com.facebook.katana");//facebook
        appsToShare.add("com.facebook.orca");//Messenger
        appsToShare.add("com.whatsapp");//WhatsApp
        appsToShare.add("com.twitter.android");

        appsToShare.add("com.google.android.apps.inbox");

        return appsToShare;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActivityInfo activity=listResolve.get(position).activityInfo;
        ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
        // setAction below replaces this action. The intent ends as ACTION_SEND with the launcher
        // category, and the explicit component chooses the target.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        // setFlags replaces any earlier flags. NEW_TASK with RESET_TASK_IF_NEEDED opens the target
        // app in its own task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        i.setAction(Intent.ACTION_SEND);
        i.setType("text/plain");
        putExtras(i,position);
        i.setComponent(name);
        // Records the display label before the target activity starts.
        sendAnalitycs(listData.get(position));
        startActivity(i);
    }

    private void sendAnalitycs(String app){
        Analytics analytics = new Analytics(this);
        analytics.inviteFriends(app);
    }

    private void putExtras(Intent i, int position){
        // Mail-like labels get a subject and a mail body. Every other label gets one text, made by
        // formatting the share message with the app URL.
        switch(listData.get(position)){
            case "Gmail":
            case "Correo":
            case "Mail":
            case "Inbox":
                i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.getTitleShareSubjectMail));
                i.putExtra(Intent.EXTRA_TEXT, getString(R.string.getTitleShareBodyMail));
                break;
            default:
                i.putExtra(Intent.EXTRA_TEXT,  String.format(getString(R.string.getTitleShareMessage),getString(R.string.urlApp)));
                break;
        }
    }
}
