package com.baidu.netdisk.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.baidu.netdisk.R;

/**
 * The notifications of the file manager jobs: the end of a background garbage scan (duplicate
 * files, empty folders), which open the given intent when tapped.
 */
public class FileManagerNotifications {

    /** The notification of a finished duplicate-file scan. */
    public static final int DUP_NOTIFICATION_ID = 5101;

    /** The notification of a finished empty-folder scan. */
    public static final int EMPTY_NOTIFICATION_ID = 5102;

    static final String CHANNEL_ID = "file_manager";

    public static void showDupNotification(Context context, String title, Intent intent) {
        show(context, DUP_NOTIFICATION_ID, title, intent);
    }

    public static void showEmptyNotification(Context context, String title, Intent intent) {
        show(context, EMPTY_NOTIFICATION_ID, title, intent);
    }

    private static void show(Context context, int id, String title, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.garbage_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent content = PendingIntent.getActivity(context, id, intent, flags);
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_element_appicon_netdisk)
                .setContentTitle(title)
                .setContentIntent(content)
                .setAutoCancel(true)
                .build();
        manager.notify(id, notification);
    }
}
