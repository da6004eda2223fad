package com.baidu.netdisk.backup.wechatbackup;

/**
 * Prepares the WeChat backup when a screen that offers it first shows.
 */
public class WechatBackupHelper {

    private static boolean sInitialized;

    /**
     * Once per process: with the WeChat backup switched on, refreshes the VIP status that its
     * video backup depends on.
     */
    public static synchronized void init() {
        if (sInitialized) {
            return;
        }
        sInitialized = true;
        if (new WechatBackupConfig().isBackupEnabled()) {
            WechatBackupTasks.syncVipStatus();
        }
    }
}
