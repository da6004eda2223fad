package com.baidu.netdisk.backup;

import android.support.annotation.NonNull;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.albumbackup.MediaFile;
import com.baidu.netdisk.albumbackup.NeedBackupMediaFiles;
import com.baidu.netdisk.backup.albumbackup.PhotoBackupPathProcessor;
import com.baidu.netdisk.backup.transfer.AbstractBackupTask;
import com.baidu.netdisk.backup.wechatbackup.autobackup.IWechatMediaBackupQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The engine of one category of the WeChat backup: the album engine's runs over the WeChat files
 * the app found (no local folders, no server lock); a run goes only while the category is
 * switched on and the account has the privilege it needs.
 */
public abstract class BackupServiceInfo extends AbstractMediaBackupServiceInfo {

    /** Whether the account may back up the category (tells the user when not). */
    protected abstract boolean checkPrivilege();

    @NonNull
    protected abstract IWechatMediaBackupQuery createQuery();

    /** The category is switched off. */
    protected abstract boolean isBackupDisabled();

    protected abstract List<AbstractBackupTask> generateTaskList(ArrayList<MediaFile> mediaFileList, String uid,
                                                                 String userName, MediaPathHelper mediaPathHelper);

    public abstract void onBackupStopped();

    public abstract void onBackupPaused();

    public abstract void onBackupResumed();

    @NonNull
    @Override
    protected IMediaBackupPathProcessor createPathProcessor() {
        return new PhotoBackupPathProcessor();
    }

    @NonNull
    @Override
    protected IMediaBackupQuery createBackupQuery() {
        final IWechatMediaBackupQuery query = createQuery();
        return new IMediaBackupQuery() {
            @Override
            public NeedBackupMediaFiles getNeedBackupFiles(String bduss, List<String> backupDirs) {
                return query.getNeedBackupFiles();
            }
        };
    }

    @Override
    protected List<String> getBackupDirs(MediaPathHelper pathHelper) {
        return Collections.emptyList();
    }

    @Override
    protected boolean needBackupLock() {
        return false;
    }

    @Override
    protected void reportBackupStart() {
    }

    @Override
    protected boolean requestBackupLock(String bduss, String uid) {
        return true;
    }

    @Override
    protected void releaseBackupLock() {
    }

    @Override
    protected boolean isBackupClosed() {
        return isBackupDisabled();
    }

    @Override
    protected boolean isStoppedByHand() {
        return false;
    }

    @Override
    protected List<AbstractBackupTask> createBackupTasks(ArrayList<MediaFile> mediaFiles, String bduss, String uid,
                                                         MediaPathHelper pathHelper) {
        return generateTaskList(mediaFiles, uid, AccountUtils.getInstance().getUserName(), pathHelper);
    }

    /** Asked once a run: the privilege. */
    @Override
    protected boolean checkBackupState(String bduss, String uid) {
        return checkPrivilege();
    }

    @Override
    protected void saveProcessEndTime() {
    }

    @Override
    protected boolean isBackupOpen() {
        return !isBackupDisabled();
    }

    @Override
    public void pauseBackup() {
        super.pauseBackup();
        onBackupPaused();
    }

    @Override
    public void resumeBackup() {
        super.resumeBackup();
        onBackupResumed();
    }

    @Override
    public void cancelBackup() {
        super.cancelBackup();
        onBackupStopped();
    }
}
