package com.torreren.cl.service.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The sync alarm that DownLoadMainFeedService arms: it downloads the feed again, with the end
 * point, vertical flag and validators the last download left in the preferences.
 */
public class AlarmBroadcastReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, DownLoadMainFeedService.class));
    }
}
