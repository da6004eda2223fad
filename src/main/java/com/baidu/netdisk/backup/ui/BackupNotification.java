/*
 * Posts the automatic backup notifications on one low-importance channel through a single shared
 * instance. The kind flag set by the prepare and finish methods decides whether showNotification
 * and completeNotification use the photo or the video strings, so callers set it before each post.
 * showNotification posts an ongoing notification with the run's count. completeNotification
 * replaces the notification with the same id by one that can be dismissed.
 */
package com.baidu.netdisk.backup.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.R;

/**
 * The notifications of the automatic backups: "backing up N photos (videos)" while a run goes,
 * "backup done" after. prepare*Notification picks the kind the next showNotification is about.
 */
public class BackupNotification {

    /**
     * Package-visible channel id used for both the running and the done notifications.
     */
    static final String CHANNEL_ID = "auto_backup";

    private static final BackupNotification INSTANCE = new BackupNotification();

    /**
     * false selects the photo texts. It is volatile so that a value set on one thread is seen by a
     * show call on another.
     */
    private volatile boolean mVideo;

    public static BackupNotification getInstance() {
        return INSTANCE;
    }

    private NotificationManager manager(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; the channel is created on every call so
        // it exists before notify.
        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.backup_notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
        return manager;
    }

    public void preparePhotoNotification() {
        mVideo = false;
    }

    public void prepareVideoNotification() {
        mVideo = true;
    }

    /** The run's notification (id) says totalCount files are being backed up. */
    public void showNotification(int totalCount, int id) {
        Context context = BaseApplication.getContext();
        NotificationManager manager = manager(context);
        // Without the notification service, nothing is posted.
        if (manager == null) {
            return;
        }
        String title = context.getString(mVideo ? R.string.backup_notification_video_running
                : R.string.backup_notification_photo_running, totalCount);
        // Ongoing, so it cannot be swiped away while the run lasts. setOnlyAlertOnce stops
        // repeated posts with new counts from alerting again.
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_element_appicon_netdisk)
                .setContentTitle(title)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
        // Reusing the id replaces the earlier notification, so a count of 12 followed by 15
        // updates a single entry.
        manager.notify(id, notification);
    }

    public void finishPhotoNotification() {
        mVideo = false;
    }

    /**
     * The finish methods set the same flag as the prepare methods: finishVideoNotification makes
     * the next completeNotification use the video text.
     */
    public void finishVideoNotification() {
        mVideo = true;
    }

    /** The run's notification (id) says the backup is done. */
    public void completeNotification(int id) {
        Context context = BaseApplication.getContext();
        NotificationManager manager = manager(context);
        if (manager == null) {
            return;
        }
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_element_appicon_netdisk)
                .setContentTitle(context.getString(mVideo ? R.string.backup_notification_video_done
                        : R.string.backup_notification_photo_done))
                .setAutoCancel(true)
                .build();
        // Posting under the running notification's id replaces it; this one is not ongoing and
        // cancels itself when tapped.
        manager.notify(id, notification);
    }
}
