/*
 * The photo category of the WeChat backup: pending records of CATEGORY_IMAGE, type 4 and the photo
 * switch, with tasks, privilege and callbacks taken from WechatFileBackupServiceInfo.
 */
package com.baidu.netdisk.backup.wechatbackup.autobackup.photobackup;

import android.support.annotation.NonNull;

import com.baidu.netdisk.backup.wechatbackup.WechatBackupConfig;
import com.baidu.netdisk.backup.wechatbackup.autobackup.IWechatMediaBackupQuery;
import com.baidu.netdisk.backup.wechatbackup.autobackup.WechatCategoryFiles;
import com.baidu.netdisk.backup.wechatbackup.autobackup.filebackup.WechatFileBackupServiceInfo;
import com.baidu.netdisk.wechatbackup.provider.WechatBackupContract;

/**
 * 微信照片自动备份: every account may back them up; the tasks are made as for the WeChat file backup.
 */
public class WechatPhotoBackupServiceInfo extends WechatFileBackupServiceInfo {

    @NonNull
    @Override
    protected IWechatMediaBackupQuery createQuery() {
        // Photos still get task type 7 and remote path kind 2 from the inherited generateTaskList.
        return new WechatCategoryFiles(WechatBackupContract.CATEGORY_IMAGE);
    }

    @Override
    protected int getBackupType() {
        return 4;
    }

    @Override
    protected boolean isBackupDisabled() {
        // True when either the main WeChat switch or the photo switch is off, since
        // isPhotoBackupEnabled needs both.
        return !new WechatBackupConfig().isPhotoBackupEnabled();
    }
}
