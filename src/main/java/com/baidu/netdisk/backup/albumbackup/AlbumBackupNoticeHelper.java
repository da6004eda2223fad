package com.baidu.netdisk.backup.albumbackup;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.albumbackup.AlbumBackupOption;
import com.baidu.netdisk.kernel.android.util.network.NetworkUtils2;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.config.ConfigStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * What the album backup tells the user outside its screens: that a backup just switched on will
 * run (now, or on Wi-Fi), and, while it is off, now and then how many photos and videos are not
 * backed up.
 */
public class AlbumBackupNoticeHelper {

    /** The reminder's notification. */
    static final int REMINDER_ID = 3303;

    /** At most one reminder in this many ms. */
    static final long REMINDER_INTERVAL = 7L * 24 * 60 * 60 * 1000;

    /** Fewer files than this are not worth a reminder. */
    static final int REMINDER_MIN_COUNT = 10;

    static final String KEY_LAST_REMINDER = "album_backup_last_reminder_time";

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /** Told how many photos and videos wait for a backup (on the main thread). */
    public interface OnGetNeedBackupPhotoAndVideoCountListener {
        void onGetNeedBackupCount(Integer needBackupCount);
    }

    /** Records when the audio backup was switched on (its screens tell first-time users). */
    public static void recordLastOpenTime() {
        ConfigStore.getInstance().putLong("KEY_LAST_TIME_AUDIO_BACKUP_OPEN_TIME", System.currentTimeMillis());
        ConfigStore.getInstance().asyncCommit();
    }

    public static void showPhotoNotice() {
        showStartNotice(R.string.backup_notice_photo_start);
    }

    public static void showVideoNotice() {
        showStartNotice(R.string.backup_notice_video_start);
    }

    private static void showStartNotice(final int text) {
        final Context context = BaseApplication.getContext();
        final boolean wifi = NetworkUtils2.isWifi(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, wifi ? context.getString(text)
                        : context.getString(text) + "，" + context.getString(R.string.backup_notice_wait_wifi),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Counts the photos and videos of the default folders not backed up yet, off the main thread. */
    public static void getNeedBackupPhotoAndVideoCount(final OnGetNeedBackupPhotoAndVideoCountListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final int count = countNeedBackup();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onGetNeedBackupCount(count);
                    }
                });
            }
        });
    }

    private static int countNeedBackup() {
        String bduss = AccountUtils.getInstance().getBduss();
        AlbumBackupOption option = new AlbumBackupOption();
        List<String> dirs = new ArrayList<String>();
        dirs.add(option.getPhotoPath());
        if (!option.getExtraPhotoPath().isEmpty()) {
            dirs.add(option.getExtraPhotoPath());
        }
        return new PhotoBackupQuery().getNeedBackupFiles(bduss, dirs).backupList.size()
                + new VideoBackupQuery().getNeedBackupFiles(bduss, dirs).backupList.size();
    }

    /**
     * While the album backup is off: at most once a week, a notification of the photos and
     * videos not backed up (when there are enough of them), opening the backup settings.
     */
    public static void checkBackupNotice() {
        if (!AccountUtils.getInstance().isLogin() || new AlbumBackupChecker().isBackupOpened()) {
            return;
        }
        long last = ConfigPreferences.getInstance().getLong(KEY_LAST_REMINDER, 0);
        if (System.currentTimeMillis() - last < REMINDER_INTERVAL) {
            return;
        }
        getNeedBackupPhotoAndVideoCount(new OnGetNeedBackupPhotoAndVideoCountListener() {
            @Override
            public void onGetNeedBackupCount(Integer needBackupCount) {
                if (needBackupCount < REMINDER_MIN_COUNT) {
                    return;
                }
                ConfigPreferences.getInstance().putLong(KEY_LAST_REMINDER, System.currentTimeMillis());
                ConfigPreferences.getInstance().asyncCommit();
                showReminder(BaseApplication.getContext(), needBackupCount);
            }
        });
    }

    private static void showReminder(Context context, int count) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("auto_backup",
                    context.getString(R.string.backup_notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
        // the backup settings screen
        Intent intent = new Intent().setClassName(context, "com.baidu.netdisk.backup.ui.CommonBackupSettingActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        Notification notification = new NotificationCompat.Builder(context, "auto_backup")
                .setSmallIcon(R.drawable.ic_element_appicon_netdisk)
                .setContentTitle(context.getString(R.string.backup_notice_reminder, count))
                .setContentIntent(PendingIntent.getActivity(context, REMINDER_ID, intent, flags))
                .setAutoCancel(true)
                .build();
        manager.notify(REMINDER_ID, notification);
    }
}
