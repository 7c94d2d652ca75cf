package com.torreren.cl.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.torreren.cl.ArticleActivity;
import com.torreren.cl.R;
import com.torreren.cl.controller.DatabaseController;
import com.torreren.cl.interfaces.listener.OnNotificationReceived;
import com.torreren.cl.object.NotificationObject;

import java.util.Date;

/**
 * The app's push receiver. A push (com.google.android.c2dm.intent.RECEIVE) carries the extras
 * "url", an article URL whose last path segment is the article id, and "message". It is kept in
 * the notification inbox, shown as a system notification whose id is the article id and whose
 * tap opens the article by link, and handed, on the main thread, to the inbox while it is shown.
 */
public class GCMService extends IntentService {

    private static OnNotificationReceived listener;

    public GCMService() {
        super("GCMService");
    }

    /**
     * The inbox registers itself while visible and passes null when it leaves.
     */
    public static void onNotificationReceived(OnNotificationReceived onNotificationReceived) {
        listener = onNotificationReceived;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        String message = intent.getStringExtra("message");
        new DatabaseController(this).insertNotifications(url, message);

        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(url), this, ArticleActivity.class);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT));
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
                .notify(Integer.parseInt(Uri.parse(url).getLastPathSegment()), builder.build());

        final NotificationObject notification = new NotificationObject();
        notification.setUrl(url);
        notification.setMessage(message);
        notification.setReceivedDate(new Date());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.notificationReceived(notification);
                }
            }
        });
    }
}
