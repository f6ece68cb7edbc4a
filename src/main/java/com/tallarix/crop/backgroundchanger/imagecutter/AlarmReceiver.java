/*
 * Each time the alarm fires, posts a notification titled with the app name that opens Splash and
 * is removed once tapped.
 */
package com.tallarix.crop.backgroundchanger.imagecutter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the daily alarm set by Splash and posts the reminder notification that opens Splash.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent openIntent = new Intent(context, Splash.class);
        // NEW_TASK is needed to start an activity from a receiver's context, which has no task of
        // its own; CLEAR_TOP drops any screens above an existing Splash.
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, openIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.appicon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("Cut out a photo and give it a new background today.")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes a new reminder replace one still showing instead of stacking beside
        // it.
        manager.notify(0, notification);
    }
}
