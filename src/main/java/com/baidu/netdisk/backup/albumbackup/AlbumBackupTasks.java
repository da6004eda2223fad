/*
 * Two independent startup helpers for album backup. syncVipStatus refreshes the VIP state only
 * when more time than the account's backup threshold has passed since the last pull.
 * registerAlbumObserver broadcasts which media kinds an observer should watch.
 */
package com.baidu.netdisk.backup.albumbackup;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.ConfigBackup;
import com.baidu.netdisk.account.service.AccountVipService;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;

public class AlbumBackupTasks {

    /**
     * 同步是否为Vip用户的状态
     */
    public static void syncVipStatus() {
        ConfigBackup configBackup = (ConfigBackup) AccountUtils.getInstance().getConfig("backup");
        long lastSyncTime = ConfigPreferences.getInstance().getLong(
                "last_pull_vip_status_time", 0);
        long currentTime = System.currentTimeMillis();
        // The threshold is compared with a currentTimeMillis difference. With the default 0 for
        // the last pull, the first call always refreshes.
        if (currentTime - lastSyncTime > configBackup.syncVipThreshold) {
            AccountVipService.refreshVipStatus(BaseApplication.getContext(), null);
            // The time is stored right after starting the refresh, not after it completes, so a
            // failed refresh is not retried until the threshold passes again.
            ConfigPreferences.getInstance().putLong("last_pull_vip_status_time",
                    System.currentTimeMillis());
            ConfigPreferences.getInstance().asyncCommit();
        }
    }

    public static void registerAlbumObserver() {
        AlbumBackupChecker albumBackupChecker = new AlbumBackupChecker();
        // Only audio depends on the checker; image and video are always sent as enabled.
        boolean isSyncAudioBackup = albumBackupChecker.isAudioBackupEnabled();//是否同步音频备份
        boolean isSyncImageBackup = true;
        boolean isSyncVideoBackup = true;
        Intent intent = new Intent("com.baidu.netdisk.ACTION_REGISTER_ALBUM_OBSERVER");
        intent.putExtra("com.baidu.netdisk.EXTRA_OBSERVER_ENABLE_AUDIO", isSyncAudioBackup);
        intent.putExtra("com.baidu.netdisk.EXTRA_OBSERVER_ENABLE_IMAGE", isSyncImageBackup);
        intent.putExtra("com.baidu.netdisk.EXTRA_OBSERVER_ENABLE_VIDEO", isSyncVideoBackup);
        LocalBroadcastManager.getInstance(BaseApplication.getContext()).
                sendBroadcast(intent);
    }
}
