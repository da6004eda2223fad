/*
 * Plugs WeChat video auto-backup into the BackupServiceInfo framework. It supplies the privilege
 * check, the disabled check, WechatVideoBackupQuery as the file source and backup type 5. It also
 * turns each MediaFile that the query found into a WechatAutoBackupTask. The stop, pause and
 * resume callbacks do nothing here. Both isBackupDisabled and the query read the same
 * WechatBackupConfig flag, so turning it off both disables the service and makes the query return
 * nothing.
 */
package com.baidu.netdisk.backup.wechatbackup.autobackup.videobackup;

import android.support.annotation.NonNull;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.constant.VipTipHelper;
import com.baidu.netdisk.albumbackup.MediaFile;
import com.baidu.netdisk.backup.BackupPrivilegeHelper;
import com.baidu.netdisk.backup.BackupServiceInfo;
import com.baidu.netdisk.backup.MediaPathHelper;
import com.baidu.netdisk.backup.transfer.AbstractBackupTask;
import com.baidu.netdisk.backup.wechatbackup.WechatBackupConfig;
import com.baidu.netdisk.backup.wechatbackup.autobackup.IWechatMediaBackupQuery;
import com.baidu.netdisk.backup.wechatbackup.autobackup.WechatAutoBackupTask;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 微信视频自动备份
 *
 */
public class WechatVideoBackupServiceInfo extends BackupServiceInfo {

    /**
     * 微信视频自动备份权限由备份权限决定
     *
     * @return true：可以开启备份 false：不可开启
     */
    @Override
    protected boolean checkPrivilege() {
        // When the privilege is granted, true is returned at once and no tip is shown.
        if (BackupPrivilegeHelper.isPrivilegeGranted()) {
            Logger2.d(WechatVideoBackupServiceInfo.class.getSimpleName(), "WECHAT_AUTOBACKUP video checkPrivilege true");
            return true;
        }
        // Users who are neither VIP nor SVIP get the buy-VIP tip, and the others get the VIP tip;
        // false is returned in both cases.
        if (!AccountUtils.getInstance().isVip() && !AccountUtils.getInstance().isSvip()) {
            VipTipHelper.showBuyVipTip(BaseApplication.getContext());
        } else {
            VipTipHelper.showVipTip(BaseApplication.getContext());
        }
        Logger2.d(WechatVideoBackupServiceInfo.class.getSimpleName(), "WECHAT_AUTOBACKUP video checkPrivilege false");
        return false;
    }

    @NonNull
    @Override
    protected IWechatMediaBackupQuery createQuery() {
        return new WechatVideoBackupQuery();
    }

    @Override
    protected int getBackupType() {
        // A fixed type code is handed to the base class.
        return 5;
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
        Logger2.d(WechatVideoBackupServiceInfo.class.getSimpleName(), "WECHAT_AUTOBACKUP video isBackupDisabled");
        // The enabled flag is inverted, so true means this service must not run.
        return !new WechatBackupConfig().isBackupEnabled();
    }

    @Override
    protected List<AbstractBackupTask> generateTaskList(ArrayList<MediaFile> mediaFileList, String uid, String userName, MediaPathHelper mediaPathHelper) {
        List<AbstractBackupTask> taskList = new LinkedList<>();
        // One task is made per file, in list order; an empty list gives an empty task list.
        for (int i = 0; i < mediaFileList.size(); i++) {
            MediaFile mediaFile = mediaFileList.get(i);
            String filemd5 = mediaFile.getFilemd5();
            String localPath = mediaFile.getLocalPath();

            Logger2.d(WechatVideoBackupServiceInfo.class.getSimpleName(), "WECHAT_AUTOBACKUP video generateTaskList filemd5=" + filemd5
                    + " localPath=" + localPath);

            // The remote path comes from mediaPathHelper with argument 1, the task gets constant
            // 7, and lmtime is the 0 set by WechatVideoBackupQuery.
            taskList.add(new WechatAutoBackupTask(BaseApplication.getContext(), filemd5,
                    localPath, mediaPathHelper.buildRemotePath(localPath, 1), 7,
                    mediaFile.getLmtime(), uid, userName));
        }
        return taskList;
    }
}
