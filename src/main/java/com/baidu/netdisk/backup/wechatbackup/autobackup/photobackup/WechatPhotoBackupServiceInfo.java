package com.baidu.netdisk.backup.wechatbackup.autobackup.photobackup;

import android.support.annotation.NonNull;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.albumbackup.MediaFile;
import com.baidu.netdisk.backup.BackupServiceInfo;
import com.baidu.netdisk.backup.MediaPathHelper;
import com.baidu.netdisk.backup.transfer.AbstractBackupTask;
import com.baidu.netdisk.backup.wechatbackup.WechatBackupConfig;
import com.baidu.netdisk.backup.wechatbackup.autobackup.IWechatMediaBackupQuery;
import com.baidu.netdisk.backup.wechatbackup.autobackup.WechatAutoBackupTask;
import com.baidu.netdisk.backup.wechatbackup.autobackup.WechatCategoryFiles;
import com.baidu.netdisk.wechatbackup.provider.WechatBackupContract;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 微信照片自动备份: every account may back them up.
 */
public class WechatPhotoBackupServiceInfo extends BackupServiceInfo {

    @Override
    protected boolean checkPrivilege() {
        return true;
    }

    @NonNull
    @Override
    protected IWechatMediaBackupQuery createQuery() {
        return new WechatCategoryFiles(WechatBackupContract.CATEGORY_IMAGE);
    }

    @Override
    protected int getBackupType() {
        return 4;
    }

    @Override
    public void onBackupStopped() {
    }

    @Override
    public void onBackupPaused() {
    }

    @Override
    public void onBackupResumed() {
    }

    @Override
    protected boolean isBackupDisabled() {
        return !new WechatBackupConfig().isPhotoBackupEnabled();
    }

    @Override
    protected List<AbstractBackupTask> generateTaskList(ArrayList<MediaFile> mediaFileList, String uid, String userName,
                                                        MediaPathHelper mediaPathHelper) {
        List<AbstractBackupTask> taskList = new LinkedList<>();
        for (MediaFile mediaFile : mediaFileList) {
            String localPath = mediaFile.getLocalPath();
            taskList.add(new WechatAutoBackupTask(BaseApplication.getContext(), mediaFile.getFilemd5(), localPath,
                    mediaPathHelper.buildRemotePath(localPath, 2), 7, mediaFile.getLmtime(), uid, userName));
        }
        return taskList;
    }
}
