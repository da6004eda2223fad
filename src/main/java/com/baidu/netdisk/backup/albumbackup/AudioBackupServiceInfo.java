/*
 * Plugs audio into the shared media backup service: it supplies the audio path processor and
 * query, turns scanned media files into upload tasks of type 5, and gates the run on a server
 * backup lock. requestBackupLock asks the server for lock type 1 and, when granted, starts a timer
 * that re-requests the lock using the returned TTL; releaseBackupLock stops that timer and
 * releases the lock. Pause, resume and restart do nothing here, and checkBackupState always allows
 * the run.
 */
package com.baidu.netdisk.backup.albumbackup;

import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.albumbackup.MediaFile;
import com.baidu.netdisk.backup.AbstractMediaBackupServiceInfo;
import com.baidu.netdisk.backup.IMediaBackupPathProcessor;
import com.baidu.netdisk.backup.IMediaBackupQuery;
import com.baidu.netdisk.backup.MediaPathHelper;
import com.baidu.netdisk.backup.transfer.AbstractBackupTask;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.kernel.android.util.FileUtils.FileNameUtils;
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
 * 音频自动备份类
 *
 */
public class AudioBackupServiceInfo extends AbstractMediaBackupServiceInfo {
    // 备份锁定TTL计时器
    private TransmitterTimer backupLockTimer;

    @NonNull
    @Override
    protected IMediaBackupPathProcessor createPathProcessor() {
        return new AudioBackupPathProcessor();
    }

    @NonNull
    @Override
    protected IMediaBackupQuery createBackupQuery() {
        return new AudioBackupQuery();
    }

    @Override
    protected boolean needBackupLock() {
        return true;
    }

    /**
     * Logs an auto_backup_start count with OS release, device model, whether the device is on
     * Wi-Fi, the fixed value 7 and the battery level; the photo service sends 0 in that field.
     */
    @Override
    protected void reportBackupStart() {
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                "auto_backup_start",
                true,
                Build.VERSION.RELEASE,
                Build.MODEL,
                String.valueOf(NetworkUtils2.isWifi(BaseApplication.getContext())),
                String.valueOf(7),
                String.valueOf(BatteryMonitor.getBatteryLevel()));
    }

    /**
     * A null reply is raised as a RemoteException with code -1, a refused lock returns false with
     * no timer, and a granted lock starts the renewal timer with the TTL from pair.second before
     * returning true.
     */
    @Override
    protected boolean requestBackupLock(String bduss, String uid) throws RemoteException {
        NetDiskLog.i("AudioBackupServiceInfo", "request backup lock");
        Pair<Boolean, Long> pair = AlbumBackupApiHelper.requestBackupLock(bduss, uid, 1);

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
        return 3;
    }

    /**
     * Stops any previous timer before replacing it, so only one renewal timer per instance stays
     * referenced; each tick re-requests lock type 1 with the credentials captured here and ignores
     * the reply.
     */
    private void startLockTimer(final String bduss, final String uid, long ttl) {
        if (backupLockTimer != null) {
            backupLockTimer.stopTimer();
        }
        backupLockTimer = new TransmitterTimer(ttl, true, new TimerCallback() {
            @Override
            public void onTimer() {
                AlbumBackupApiHelper.requestBackupLock(bduss, uid, 1);
            }
        });
        backupLockTimer.startTimer();
    }

    @Override
    protected boolean isBackupClosed() {
        return !new AlbumBackupChecker().isAudioBackupOpen();
    }

    @Override
    protected boolean isStoppedByHand() {
        return false;
    }

    /**
     * Stops and drops the timer first so no renewal fires after the release; the release uses the
     * bduss and uid AccountUtils holds at this moment.
     */
    @Override
    protected void releaseBackupLock() {
        if (backupLockTimer != null) {
            backupLockTimer.stopTimer();
            backupLockTimer = null;
        }
        NetDiskLog.i("AudioBackupServiceInfo", "release backup lock");
        AlbumBackupApiHelper.releaseBackupLock(AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid(), 1);
    }

    /**
     * Walks the list from last to first, so tasks come out in reverse query order. Files that
     * FileType classifies as video are skipped and only their extension is recorded; the rest
     * become type 5 AlbumBackupTask entries targeting getAudioRemotePath.
     */
    @Override
    protected List<AbstractBackupTask> createBackupTasks(ArrayList<MediaFile> mediaFiles, String bduss, String uid,
                                             MediaPathHelper pathHelper) {
        List<AbstractBackupTask> tasks = new LinkedList<>();
        // 逆序遍历查询结果构造备份列表
        String remoteUrl;
        for (int i = mediaFiles.size() - 1; i >= 0; i--) {
            MediaFile mediaFile = mediaFiles.get(i);
            String localPath = mediaFile.getLocalPath();
            if (FileType.isVideo(localPath)) {
                // 被识别为视频类型的音频不备份，只上报其扩展名
                String ext = FileNameUtils.getExtension(localPath);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("audio_type_as_video_type_count", ext);
            } else {
                remoteUrl = pathHelper.getAudioRemotePath(localPath);
                tasks.add(new AlbumBackupTask(BaseApplication.getContext(), localPath, remoteUrl,
                        5, mediaFile.getLmtime(), bduss, uid));
            }
        }
        return tasks;
    }

    /**
     * Stores the current wall-clock time in milliseconds under audio_process_end_time and commits
     * it.
     */
    @Override
    protected void saveProcessEndTime() {

        long backupEndTime = System.currentTimeMillis();
        ConfigPreferences.getInstance().putLong("audio_process_end_time", backupEndTime);
        ConfigPreferences.getInstance().commit();
    }

    @Override
    protected boolean isBackupOpen() {
        return new AlbumBackupChecker().isAudioBackupOpen();
    }

    /**
     * Empty overrides: pausing, resuming or restarting audio backup does not reach the base class.
     */
    @Override
    public void pauseBackup() {

    }

    @Override
    public void resumeBackup() {

    }

    @Override
    public void restartBackup() {

    }

    @Override
    protected boolean checkBackupState(String bduss, String uid) {
        return true;
    }
}
