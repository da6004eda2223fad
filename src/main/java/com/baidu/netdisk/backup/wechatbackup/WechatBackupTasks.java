package com.baidu.netdisk.backup.wechatbackup;

import com.baidu.netdisk.backup.albumbackup.AlbumBackupTasks;

/**
 * The jobs around the WeChat backup.
 */
public class WechatBackupTasks {

    /** Refreshes the VIP status (at most once per threshold), which the video backup depends on. */
    public static void syncVipStatus() {
        AlbumBackupTasks.syncVipStatus();
    }
}
