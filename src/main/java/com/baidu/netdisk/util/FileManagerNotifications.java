/*
 * Builds the notifications for server-side file operations and for scan results through
 * ActivityUtils' builder and notify. The progress, success and failure notices are all posted
 * under one id, and clearFileManagerNotification cancels that same id. The two scan results each
 * have an id of their own. Taps go through activity(), which wraps the intent as an immutable
 * PendingIntent.
 */
package com.baidu.netdisk.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.io.model.FileManagerBroadcastBean;

/**
 * The notifications of file operations (move, copy, delete, restore) running on the server, and
 * of the garbage scans' results.
 */
public class FileManagerNotifications {

    /** The screens the notifications open (named, so this helper does not need them built). */
    private static final String PROGRESS_ACTIVITY = "com.baidu.netdisk.ui.cloudfile.FileManagerProgressActivity";

    private static final String FAILED_LIST_ACTIVITY = "com.baidu.netdisk.ui.cloudfile.FileManagerFailedListActivity";

    /**
     * Shared by the progress, success and failure notices, so each is posted under the same id as
     * the one before it.
     */
    static final int ID_FILE_MANAGER = 3001;

    /**
     * The two scan results use ids apart from each other and from the file operations.
     */
    static final int ID_DUP = 3002;

    static final int ID_EMPTY = 3003;

    /** The running operation, with its progress (0-100); a tap opens the progress screen. */
    public static void showFileManagerOngoingNotify(Context context, String text, int progress, int taskType) {
        // The extra carries the progress exactly as passed. Only the bar below is clamped.
        Intent intent = new Intent().setClassName(context, PROGRESS_ACTIVITY)
                .putExtra("extra_file_manager_task_type", taskType)
                .putExtra("extra_file_manager_progress", progress)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The bar is clamped to 0-100: a progress of 130 shows a full bar and -5 an empty one.
        // Ongoing keeps the notice from being swiped away while the operation runs.
        NotificationCompat.Builder builder = ActivityUtils.builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setContentTitle(text)
                .setProgress(100, Math.max(0, Math.min(100, progress)), false)
                .setOngoing(true)
                .setContentIntent(activity(context, intent));
        ActivityUtils.notify(context, ID_FILE_MANAGER, builder);
    }

    /**
     * Posted under the progress notice's id, with no content intent.
     */
    public static void showFileManagerSuccess(Context context, String text, int taskType) {
        NotificationCompat.Builder builder = ActivityUtils.builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_upload_done)
                .setContentTitle(text)
                .setAutoCancel(true);
        ActivityUtils.notify(context, ID_FILE_MANAGER, builder);
    }

    /** The failed operation; a tap lists the files that failed. */
    public static void showFileManagerFailed(Context context, String title, String text,
            FileManagerBroadcastBean bean) {
        Intent intent = new Intent().setClassName(context, FAILED_LIST_ACTIVITY)
                .putExtra("extra_from_notification", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With a null bean, the failed-list screen gets only the from-notification flag, without
        // the task id, task type or failed type.
        if (bean != null) {
            intent.putExtra("extra_file_manager_task_id", bean.taskId)
                    .putExtra("extra_file_manager_task_type", bean.taskType)
                    .putExtra("extra_file_manager_failed_type", bean.failedType);
        }
        NotificationCompat.Builder builder = ActivityUtils.builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_warning)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(activity(context, intent));
        ActivityUtils.notify(context, ID_FILE_MANAGER, builder);
    }

    public static void clearFileManagerNotification(Context context) {
        ActivityUtils.cancel(context, ID_FILE_MANAGER);
    }

    /** The duplicate-file scan's result; a tap opens the given screen. */
    public static void showDupNotification(Context context, String title, Intent intent) {
        showResult(context, ID_DUP, title, intent);
    }

    /** The empty-folder scan's result; a tap opens the given screen. */
    public static void showEmptyNotification(Context context, String title, Intent intent) {
        showResult(context, ID_EMPTY, title, intent);
    }

    /**
     * Shared by both scan results, which differ only in id. A null intent leaves the notification
     * with nothing to open on tap.
     */
    private static void showResult(Context context, int id, String title, Intent intent) {
        NotificationCompat.Builder builder = ActivityUtils.builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_upload_done)
                .setContentTitle(title)
                .setAutoCancel(true);
        if (intent != null) {
            // addFlags changes the caller's own Intent object, so NEW_TASK stays set on it after
            // this call.
            builder.setContentIntent(activity(context, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
        }
        ActivityUtils.notify(context, id, builder);
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT means an intent that matches an earlier one apart
     * from its extras reuses that PendingIntent and replaces its extras. If both scan results open
     * the same screen with the same action and data, the older notice's tap gets the newer extras.
     */
    private static PendingIntent activity(Context context, Intent intent) {
        return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
