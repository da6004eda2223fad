package com.baidu.netdisk.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.backup.IMediaBackupPathProcessor;
import com.baidu.netdisk.backup.MediaPathHelper;
import com.baidu.netdisk.backup.album.AlbumBackupService;
import com.baidu.netdisk.backup.album.PhotoBackupManager;
import com.baidu.netdisk.backup.album.VideoBackupService;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupChecker;
import com.baidu.netdisk.backup.albumbackup.PhotoBackupPathProcessor;
import com.baidu.netdisk.backup.albumbackup.VideoBackupPathProcessor;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.view.IBaseView;

import java.util.List;

/**
 * What the photo and video backup settings do (type 0: photos, 1: videos): start, stop and
 * restart the backup of the type, keep the albums chosen for it, and let it use the mobile
 * network or not.
 */
public class CommonbackupPresenter {

    private static final int TYPE_PHOTO = 0;

    private final IBaseView mView;

    public CommonbackupPresenter(IBaseView view) {
        mView = view;
    }

    private Context getContext() {
        Activity activity = mView.getActivity();
        return activity != null ? activity.getApplicationContext() : BaseApplication.getContext();
    }

    private AlbumBackupService getBackupService(int type) {
        return type == TYPE_PHOTO ? new PhotoBackupManager(getContext()) : new VideoBackupService(getContext());
    }

    private static String getInternetKey(int type) {
        return type == TYPE_PHOTO ? "key_use_internet_backup_photo" : "key_use_internet_backup_video";
    }

    private static boolean isBackupEnabled(int type) {
        AlbumBackupChecker checker = new AlbumBackupChecker();
        return type == TYPE_PHOTO ? checker.isPhotoBackupEnabled() : checker.isVideoBackupEnabled();
    }

    /** The user switched the backup of the type on: it starts, even after a stop by hand. */
    public void startBackup(int type) {
        getBackupService(type).startBackup(true);
    }

    /** The user switched the backup of the type off. */
    public void stopBackup(int type) {
        getBackupService(type).cancelBackup();
    }

    /** The backup of the type starts over with what it has to back up now. */
    public void refreshBackupState(int type) {
        getBackupService(type).startBackup(true);
    }

    /**
     * The albums chosen for the backup of the type (at least one; makes their cloud folders, so
     * not on the main thread).
     */
    public void updateSelectedPaths(int type, List<String> paths) {
        IMediaBackupPathProcessor processor = type == TYPE_PHOTO ? new PhotoBackupPathProcessor()
                : new VideoBackupPathProcessor();
        new MediaPathHelper(processor).setBackupDirs(paths);
    }

    /** The user agreed to back up the type over the mobile network. */
    public void confirmBackup(int type) {
        ConfigPreferences.getInstance().putBoolean(getInternetKey(type), true);
        ConfigPreferences.getInstance().commit();
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                type == TYPE_PHOTO ? "choose_backup_photo_use_internet" : "choose_backup_video_use_internet");
        if (isBackupEnabled(type)) {
            refreshBackupState(type);
        }
    }

    /**
     * The backup of the type goes back to Wi-Fi only.
     *
     * @param report whether the user did it (recorded), not the screen putting its switch back
     */
    public void cancelInternetBackup(int type, boolean report) {
        ConfigPreferences.getInstance().putBoolean(getInternetKey(type), false);
        ConfigPreferences.getInstance().asyncCommit();
        if (report) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                    type == TYPE_PHOTO ? "cancel_backup_photo_use_internet" : "cancel_backup_video_use_internet");
        }
    }

    /** The camera's folder (DCIM) of the device's storage. */
    public String getDcimPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
    }
}
