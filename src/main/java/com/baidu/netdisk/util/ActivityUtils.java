/*
 * Posts and cancels the app's notifications on one shared channel, each kind under its own fixed
 * id, so a new notification of a kind replaces the previous one. The builder creates the channel
 * on demand, and notify and cancel go through the manager from FileManagerNotifications, doing
 * nothing when there is none. It also holds the sign-out clean-up (cancelling account
 * notifications and emptying the cache directory) and closes the notification shade.
 */
package com.baidu.netdisk.util;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.android.util.FileUtils;

import java.io.File;

/**
 * The app's own notifications (the background service's, backup, import and offline task
 * results) and the clean-up around them.
 */
public class ActivityUtils {

    /**
     * The channel id is fixed; builder creates the channel once under it, and later builds reuse
     * it.
     */
    private static final String CHANNEL_ID = "netdisk_notice";

    /** The background service's notification. */
    private static final int ID_SERVICE = 1001;

    /**
     * Example: a second photos backup result replaces the first one in the shade, since both use
     * this id.
     */
    private static final int ID_PHOTOS = 1002;

    private static final int ID_CONTACT_SYNC = 1003;

    private static final int ID_IMPORT = 1004;

    private static final int ID_MESSAGE = 1005;

    /** Puts the background service in the foreground with its notification. */
    public static void initNotification(Service service) {
        NotificationCompat.Builder builder = builder(service)
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle(service.getString(R.string.app_name))
                .setContentText(service.getString(R.string.notification_service_running))
                .setOngoing(true);
        service.startForeground(ID_SERVICE, builder.build());
    }

    public static void clearNotification(Context context) {
        // Only a Service can leave the foreground; the cancel below also covers callers that pass
        // another context.
        if (context instanceof Service) {
            ((Service) context).stopForeground(true);
        }
        cancel(context, ID_SERVICE);
    }

    public static void showPhotosNotification(Context context, boolean success, int count) {
        // The count fills only the success text.
        String text = success ? context.getString(R.string.notification_photos_backup_done, count)
                : context.getString(R.string.notification_photos_backup_failed);
        notify(context, ID_PHOTOS, simple(context, text));
    }

    public static void showContactSyncFailNotification(Context context) {
        notify(context, ID_CONTACT_SYNC, simple(context, context.getString(R.string.notification_contact_sync_failed)));
    }

    public static void showImportTaskNotification(Context context, boolean success, int finishCount, int sum) {
        // Both texts take the finished count and the total.
        String text = context.getString(success ? R.string.notification_import_done : R.string.notification_import_failed,
                finishCount, sum);
        notify(context, ID_IMPORT, simple(context, text));
    }

    /** A message of the app; a tap opens the app. */
    public static void showNotification(Context context, String text) {
        NotificationCompat.Builder builder = simple(context, text);
        // This is the package's launcher activity, or null when it has none.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launch intent, the message is posted with no tap action.
        if (launch != null) {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, and Android 12
            // and later require a mutability flag such as FLAG_IMMUTABLE.
            builder.setContentIntent(android.app.PendingIntent.getActivity(context, 0, launch,
                    android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE));
        }
        notify(context, ID_MESSAGE, builder);
    }

    /** Takes away the messages, now that the user is looking at them. */
    public static void cancelNotifications(Context context) {
        cancel(context, ID_MESSAGE);
    }

    /** The import result is seen on the transfer list the user now looks at. */
    public static void markFragmentVisible(Activity activity) {
        if (activity != null) {
            cancel(activity, ID_IMPORT);
        }
    }

    public static void cancelDupNotification(Context context) {
        cancel(context, FileManagerNotifications.ID_DUP);
    }

    public static void cancelEmptyNotification(Context context) {
        cancel(context, FileManagerNotifications.ID_EMPTY);
    }

    /** Takes away the notifications about the account that left. */
    public static void clearAccountState(Context context) {
        // The service notification is left out, so a running service keeps its foreground
        // notification.
        int[] ids = {ID_PHOTOS, ID_CONTACT_SYNC, ID_IMPORT, ID_MESSAGE, FileManagerNotifications.ID_FILE_MANAGER,
                FileManagerNotifications.ID_DUP, FileManagerNotifications.ID_EMPTY};
        for (int id : ids) {
            cancel(context, id);
        }
    }

    /** Deletes the cached files the account that left had fetched. */
    public static void clearAccountCache(Context context) {
        File cache = context.getCacheDir();
        if (cache != null) {
            FileUtils.FileNameUtils.deleteDirectory(cache, false);
        }
    }

    /** Closes the notification shade (the system refuses this to apps on API 31 and later). */
    public static void collapseStatusBar(Context context) {
        if (Build.VERSION.SDK_INT < 31) {
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    public static NotificationCompat.Builder builder(Context context) {
        NotificationManager manager = FileManagerNotifications.manager(context);
        // Channels exist only from Android O on; the lookup skips creating the channel again when
        // it already exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null
                && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_netdisk), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // On versions before O, NotificationCompat ignores the channel id.
        return new NotificationCompat.Builder(context, CHANNEL_ID);
    }

    /**
     * Plain result notifications use auto-cancel, so they go away when tapped.
     */
    private static NotificationCompat.Builder simple(Context context, String text) {
        return builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_upload_done)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setAutoCancel(true);
    }

    static void notify(Context context, int id, NotificationCompat.Builder builder) {
        NotificationManager manager = FileManagerNotifications.manager(context);
        // With no manager, the notification is silently dropped; cancel below does the same.
        if (manager != null) {
            manager.notify(id, builder.build());
        }
    }

    static void cancel(Context context, int id) {
        NotificationManager manager = FileManagerNotifications.manager(context);
        if (manager != null) {
            manager.cancel(id);
        }
    }
}
