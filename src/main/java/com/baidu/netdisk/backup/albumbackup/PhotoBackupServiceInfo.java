/*
 * Plugs photos into the shared media backup service: it supplies the photo path processor and
 * query, builds type 2 upload tasks, and holds a server backup lock of type 0 renewed by a timer
 * while the run lasts. Besides the lock it asks the server whether backup is allowed, reports the
 * end of each process to the server, counts successful runs in preferences, and reads the
 * hand-stop and mobile-network preferences. Pause, resume and restart defer to the base class;
 * cancel also clears stored photo tasks once photo backup is off.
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
import com.baidu.netdisk.kernel.android.util.network.NetworkUtils2;
import com.baidu.netdisk.kernel.android.util.monitor.battery.BatteryMonitor;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.transfer.transmitter.util.TimerCallback;
import com.baidu.netdisk.transfer.transmitter.util.TransmitterTimer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 照片自动备份类
 *
 */
public class PhotoBackupServiceInfo extends AbstractMediaBackupServiceInfo {
    // 备份锁定TTL计时器
    private TransmitterTimer backupLockTimer;

    @NonNull
    @Override
    protected IMediaBackupPathProcessor createPathProcessor() {
        return new PhotoBackupPathProcessor();
    }

    @NonNull
    @Override
    protected IMediaBackupQuery createBackupQuery() {
        return new PhotoBackupQuery();
    }

    @Override
    protected boolean needBackupLock() {
        return true;
    }

    /**
     * Same auto_backup_start event as the audio service, with 0 instead of 7 in the sixth field.
     */
    @Override
    protected void reportBackupStart() {
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                "auto_backup_start",
                true,
                Build.VERSION.RELEASE,
                Build.MODEL,
                String.valueOf(NetworkUtils2.isWifi(BaseApplication.getContext())),
                String.valueOf(0),
                String.valueOf(BatteryMonitor.getBatteryLevel()));
    }

    /**
     * A null reply raises RemoteException with code -1; a refused lock returns false without a
     * timer; a granted one starts renewal with the TTL in pair.second.
     */
    @Override
    protected boolean requestBackupLock(String bduss, String uid) throws RemoteException {
        NetDiskLog.i("PhotoBackupServiceInfo", "request backup lock");
        Pair<Boolean, Long> pair = AlbumBackupApiHelper.requestBackupLock(bduss, uid, 0);

        if (pair == null) {
            throw new RemoteException(-1, "request lock error", "");
        }
        if (!pair.first) {
            return false;
        }
        startLockTimer(bduss, uid, pair.second);
        return true;
    }

    @Override
    protected int getBackupType() {
        return 0;
    }

    /**
     * Stops any previous timer before replacing it; each tick re-requests lock type 0 with the
     * captured credentials and drops the reply.
     */
    private void startLockTimer(final String bduss, final String uid, long ttl) {
        if (backupLockTimer != null) {
            backupLockTimer.stopTimer();
        }
        backupLockTimer = new TransmitterTimer(ttl, true, new TimerCallback() {
            @Override
            public void onTimer() {
                AlbumBackupApiHelper.requestBackupLock(bduss, uid, 0);
            }
        });
        backupLockTimer.startTimer();
    }

    @Override
    protected boolean isBackupClosed() {
        return !new AlbumBackupChecker().isPhotoBackupOpen();
    }

    @Override
    protected boolean isStoppedByHand() {
        return ConfigPreferences.getInstance().getBoolean("backup_stop_by_hand");
    }

    /**
     * Stops and clears the timer before releasing lock type 0 with the bduss and uid AccountUtils
     * holds now.
     */
    @Override
    protected void releaseBackupLock() {
        if (backupLockTimer != null) {
            backupLockTimer.stopTimer();
            backupLockTimer = null;
        }
        NetDiskLog.i("PhotoBackupServiceInfo", "release backup lock");
        AlbumBackupApiHelper.releaseBackupLock(AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid(),
                0);
    }

    /**
     * Walks the files in query order and maps each to a type 2 AlbumBackupTask whose remote URL
     * comes from getPhotoUploadPath; no file is filtered out.
     */
    @Override
    protected List<AbstractBackupTask> createBackupTasks(ArrayList<MediaFile> mediaFiles, String bduss, String uid,
                                             MediaPathHelper pathHelper) {
        List<AbstractBackupTask> tasks = new LinkedList<>();
        String remoteUrl;
        for (int i = 0; i < mediaFiles.size(); i++) {
            MediaFile mediaFile = mediaFiles.get(i);
            String localPath = mediaFile.getLocalPath();
            remoteUrl = pathHelper.getPhotoUploadPath(localPath);
            tasks.add(new AlbumBackupTask(BaseApplication.getContext(), localPath, remoteUrl,
                    2, mediaFile.getLmtime(), bduss, uid));
        }
        return tasks;
    }

    /**
     * Unlike the audio service, the run depends on the server answer from isBackupAllowed.
     */
    @Override
    protected boolean checkBackupState(String bduss, String uid) {
        return AlbumBackupApiHelper.isBackupAllowed(bduss, uid);
    }

    /**
     * Stores the end time in milliseconds under photo_process_end_time, commits, then reports the
     * backup state with false to the server.
     */
    @Override
    protected void saveProcessEndTime() {

        long backupEndTime = System.currentTimeMillis();
        ConfigPreferences.getInstance().putLong("photo_process_end_time", backupEndTime);
        ConfigPreferences.getInstance().commit();
        // 备份结束时调用接口
        AlbumBackupApiHelper.reportBackupState(AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid(), false);
    }

    /**
     * Increments photo_backup_success_count, starting from 0 when absent, and stamps
     * photo_backup_record_time; e.g. a stored 3 becomes 4. Both values are written in one commit.
     */
    @Override
    protected void saveBackupSuccessConfig() {
        NetDiskLog.d("PhotoBackupServiceInfo", "saveBackupSuccessConfig");
        long currentTime = System.currentTimeMillis();
        int loopCount = ConfigPreferences.getInstance().getInt(
                "photo_backup_success_count", 0);
        ++loopCount;
        ConfigPreferences.getInstance().putInt(
                "photo_backup_success_count", loopCount);
        ConfigPreferences.getInstance().putLong(
                "photo_backup_record_time", currentTime);
        ConfigPreferences.getInstance().commit();
    }

    @Override
    public void pauseBackup() {
        super.pauseBackup();
    }

    @Override
    public void resumeBackup() {
        super.resumeBackup();
    }

    /**
     * Runs the base cancel first; if photo backup is now off, deletes every backup provider row of
     * type 2, the value AlbumBackupTask uses for photos.
     */
    @Override
    public void cancelBackup() {
        super.cancelBackup();
        if (!new AlbumBackupChecker().isPhotoBackupOpen()) {
            BackupProviderHelper mBackupProviderHelper = new BackupProviderHelper(AccountUtils.getInstance().getBduss());
            mBackupProviderHelper.deleteByType(2);
        }
    }

    @Override
    public void restartBackup() {
        super.restartBackup();
    }

    @Override
    protected boolean isBackupOpen() {
        return new AlbumBackupChecker().isPhotoBackupOpen();
    }

    /**
     * Reads the same key_use_internet_backup_photo preference that makes AlbumBackupTask pick
     * strategy 1 for photos.
     */
    @Override
    protected boolean isUseMobileNetwork() {
        return ConfigPreferences.getInstance().getBoolean("key_use_internet_backup_photo", false);
    }

    /**
     * Forwards the count to BackupManager tagged as the photo backup type.
     */
    @Override
    protected void updateTaskCount(int count) {
        BackupManager.getInstance().updateBackupCount(count, BackupManager.BACKUP_TYPE_PHOTO);
    }

    @Override
    protected boolean isRecordEnabled() {
        return true;
    }
}
