/*
 * The video auto-backup engine: it plugs the video path processor and query, the video switch, the
 * mobile network preference and the upload task type into the shared backup engine. The one piece
 * of state is the lock timer. requestBackupLock creates it when the server grants lock kind 2, and
 * its callback asks for the lock again. releaseBackupLock stops and drops it before releasing the
 * lock, so no renewal follows the release. Tasks upload each video to the path the photo path
 * helper gives for it.
 */
package com.baidu.netdisk.backup.albumbackup;

import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.albumbackup.MediaFile;
import com.baidu.netdisk.backup.AbstractMediaBackupServiceInfo;
import com.baidu.netdisk.backup.BackupManager;
import com.baidu.netdisk.backup.IMediaBackupPathProcessor;
import com.baidu.netdisk.backup.IMediaBackupQuery;
import com.baidu.netdisk.backup.MediaPathHelper;
import com.baidu.netdisk.backup.provider.BackupProviderHelper;
import com.baidu.netdisk.backup.transfer.AbstractBackupTask;
import com.baidu.netdisk.kernel.android.util.monitor.battery.BatteryMonitor;
import com.baidu.netdisk.kernel.android.util.network.NetworkUtils2;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.transfer.transmitter.util.TimerCallback;
import com.baidu.netdisk.transfer.transmitter.util.TransmitterTimer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 视频自动备份类: the video engine, like the photo one with the video switch, the video lock
 * (kind 2) and tasks of type 3.
 */
public class VideoBackupServiceInfo extends AbstractMediaBackupServiceInfo {

    /**
     * Null until a lock is granted and again after release; a new grant replaces it.
     */
    private TransmitterTimer backupLockTimer;

    @NonNull
    @Override
    protected IMediaBackupPathProcessor createPathProcessor() {
        return new VideoBackupPathProcessor();
    }

    @NonNull
    @Override
    protected IMediaBackupQuery createBackupQuery() {
        return new VideoBackupQuery();
    }

    @Override
    protected boolean needBackupLock() {
        return true;
    }

    @Override
    protected void reportBackupStart() {
        // Fields in order: the OS release, the device model, whether the device is on Wi-Fi, a
        // fixed value and the battery level.
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                "auto_backup_start",
                true,
                Build.VERSION.RELEASE,
                Build.MODEL,
                String.valueOf(NetworkUtils2.isWifi(BaseApplication.getContext())),
                String.valueOf(1),
                String.valueOf(BatteryMonitor.getBatteryLevel()));
    }

    @Override
    protected boolean requestBackupLock(String bduss, String uid) throws RemoteException {
        // A null pair means the request itself failed, so it surfaces as a RemoteException; a pair
        // whose first value is false is a refusal and returns false without starting the timer.
        Pair<Boolean, Long> pair = AlbumBackupApiHelper.requestBackupLock(bduss, uid, 2);
        if (pair == null) {
            throw new RemoteException(-1, "request lock error", "");
        }
        if (!pair.first) {
            return false;
        }
        // The second value of the pair is passed as the timer's interval.
        startLockTimer(bduss, uid, pair.second);
        return true;
    }

    private void startLockTimer(final String bduss, final String uid, long ttl) {
        // Stops a timer left by an earlier grant; once the field is overwritten, nothing could
        // stop it.
        if (backupLockTimer != null) {
            backupLockTimer.stopTimer();
        }
        backupLockTimer = new TransmitterTimer(ttl, true, new TimerCallback() {
            @Override
            public void onTimer() {
                AlbumBackupApiHelper.requestBackupLock(bduss, uid, 2);
            }
        });
        backupLockTimer.startTimer();
    }

    @Override
    protected void releaseBackupLock() {
        if (backupLockTimer != null) {
            backupLockTimer.stopTimer();
            backupLockTimer = null;
        }
        // Uses the account signed in at release time, not the values the lock was requested with.
        AlbumBackupApiHelper.releaseBackupLock(AccountUtils.getInstance().getBduss(),
                AccountUtils.getInstance().getUid(), 2);
    }

    @Override
    protected int getBackupType() {
        return 3;
    }

    @Override
    protected boolean isBackupClosed() {
        // Builds a fresh checker on each call, so the current switch state is read; always the
        // negation of isBackupOpen.
        return !new AlbumBackupChecker().isVideoBackupOpen();
    }

    @Override
    protected boolean isStoppedByHand() {
        // The key is not specific to video.
        return ConfigPreferences.getInstance().getBoolean("backup_stop_by_hand");
    }

    @Override
    protected List<AbstractBackupTask> createBackupTasks(ArrayList<MediaFile> mediaFiles, String bduss, String uid,
                                                         MediaPathHelper pathHelper) {
        List<AbstractBackupTask> tasks = new LinkedList<>();
        for (MediaFile mediaFile : mediaFiles) {
            String localPath = mediaFile.getLocalPath();
            // Each task gets the file's local path, the photo upload path for it, type 3 and the
            // file's modification time.
            tasks.add(new AlbumBackupTask(BaseApplication.getContext(), localPath,
                    pathHelper.getPhotoUploadPath(localPath), 3, mediaFile.getLmtime(), bduss, uid));
        }
        return tasks;
    }

    @Override
    protected boolean checkBackupState(String bduss, String uid) {
        return AlbumBackupApiHelper.isBackupAllowed(bduss, uid);
    }

    @Override
    protected void saveProcessEndTime() {
        ConfigPreferences.getInstance().putLong("video_process_end_time", System.currentTimeMillis());
        // Committed synchronously before the end of the run is reported to the server with false.
        ConfigPreferences.getInstance().commit();
        AlbumBackupApiHelper.reportBackupState(AccountUtils.getInstance().getBduss(),
                AccountUtils.getInstance().getUid(), false);
    }

    @Override
    public void cancelBackup() {
        super.cancelBackup();
        // Once the video switch is off, the stored backup records of type 3 for the signed-in
        // account are deleted after the cancel; while it is on, they are kept.
        if (!new AlbumBackupChecker().isVideoBackupOpen()) {
            new BackupProviderHelper(AccountUtils.getInstance().getBduss()).deleteByType(3);
        }
    }

    @Override
    protected boolean isBackupOpen() {
        return new AlbumBackupChecker().isVideoBackupOpen();
    }

    @Override
    protected boolean isUseMobileNetwork() {
        // Without a stored value, videos are not backed up over mobile networks.
        return ConfigPreferences.getInstance().getBoolean("key_use_internet_backup_video", false);
    }

    @Override
    protected void updateTaskCount(int count) {
        BackupManager.getInstance().updateBackupCount(count, BackupManager.BACKUP_TYPE_VIDEO);
    }

    @Override
    protected boolean isRecordEnabled() {
        return true;
    }
}
