package com.baidu.netdisk.backup;

import com.baidu.netdisk.account.AccountUtils;

/**
 * Whether the account's membership includes the backups that need one (WeChat videos).
 */
public class BackupPrivilegeHelper {

    public static boolean isPrivilegeGranted() {
        return AccountUtils.getInstance().isVip();
    }
}
