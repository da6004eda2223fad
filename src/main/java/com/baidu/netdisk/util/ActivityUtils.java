package com.baidu.netdisk.util;

import android.app.NotificationManager;
import android.content.Context;

import java.io.File;

/**
 * Notification and account helpers of the screens.
 */
public class ActivityUtils {

    public static void cancelDupNotification(Context context) {
        cancel(context, FileManagerNotifications.DUP_NOTIFICATION_ID);
    }

    public static void cancelEmptyNotification(Context context) {
        cancel(context, FileManagerNotifications.EMPTY_NOTIFICATION_ID);
    }

    /**
     * Removes every notification the app shows (they belong to the account that had them).
     */
    public static void clearNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    /**
     * After a logout: what the screens showed for the account (its notifications) goes away.
     */
    public static void clearAccountState(Context context) {
        clearNotification(context);
    }

    /**
     * After a logout: the cached files of the account (thumbnails, lists) are deleted.
     */
    public static void clearAccountCache(Context context) {
        deleteContent(context.getCacheDir());
    }

    private static void cancel(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }

    private static void deleteContent(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContent(file);
            }
            file.delete();
        }
    }
}
