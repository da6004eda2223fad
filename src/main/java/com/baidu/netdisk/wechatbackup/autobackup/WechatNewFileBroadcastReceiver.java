/*
 * Listens on the app's LocalBroadcastManager for ACTION_WECHAT_NEW_FILE, which WechatScanPresenter
 * sends when a scan adds files or when the user opens the WeChat service. Each broadcast starts
 * the backup of every WeChat category whose switch in WechatBackupConfig is on. The owner must
 * pair registerReceiver with unRegisterReceiver.
 */
package com.baidu.netdisk.wechatbackup.autobackup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.backup.wechatbackup.WechatBackupConfig;
import com.baidu.netdisk.backup.wechatbackup.WechatBackupTasks;
import com.baidu.netdisk.wechatbackup.presenter.WechatScanPresenter;

/**
 * Starts the backup of each WeChat category switched on when the scan finds new WeChat files.
 */
public class WechatNewFileBroadcastReceiver extends BroadcastReceiver {

    public void registerReceiver() {
        LocalBroadcastManager.getInstance(BaseApplication.getContext()).registerReceiver(this,
                new IntentFilter(WechatScanPresenter.ACTION_WECHAT_NEW_FILE));
    }

    public void unRegisterReceiver() {
        LocalBroadcastManager.getInstance(BaseApplication.getContext()).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WechatBackupConfig config = new WechatBackupConfig();
        // The services get the application context, so none of them keeps the context this
        // broadcast arrived with.
        Context app = context.getApplicationContext();
        if (config.isPhotoBackupEnabled()) {
            // All four categories start with the same flag, and each service checks its own switch
            // again in isBackupOpen.
            new WechatPhotoBackupService(app).startBackup(true);
        }
        if (config.isVideoBackupEnabled()) {
            // the video backup depends on the VIP status
            WechatBackupTasks.syncVipStatus();
            new WechatVideoBackupService(app).startBackup(true);
        }
        // The four checks are independent, so one broadcast can start any mix of categories.
        if (config.isFileBackupEnabled()) {
            new WechatFileBackupService(app).startBackup(true);
        }
        if (config.isOtherFileBackupEnabled()) {
            new WechatOtherFileBackupService(app).startBackup(true);
        }
    }
}
