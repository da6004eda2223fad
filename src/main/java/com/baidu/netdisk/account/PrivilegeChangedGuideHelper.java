package com.baidu.netdisk.account;

import com.baidu.netdisk.account.model.ConfigBackup;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;

import java.util.HashSet;

/**
 * Finds the backup privileges the signed-in account has lost since it was last asked (the VIP
 * that granted them ended) and asks the caller to show the guide for them.
 */
public class PrivilegeChangedGuideHelper {

    /** The privilege of backing up videos in their original quality. */
    static final byte PRIVILEGE_VIDEO_BACKUP = 1;

    /** The backup privileges the account had when last asked, per account. */
    static final String KEY_BACKUP_PRIVILEGES = "backup_privileges_";

    public void requestGuide(IPrivilegeChangedGuideCallback callback) {
        AccountUtils account = AccountUtils.getInstance();
        if (!account.isLogin() || callback == null) {
            return;
        }
        String key = KEY_BACKUP_PRIVILEGES + account.getUid();
        int now = 0;
        Object config = account.getConfig("backup");
        if (config instanceof ConfigBackup && ((ConfigBackup) config).video) {
            now |= 1 << PRIVILEGE_VIDEO_BACKUP;
        }
        ConfigPreferences preferences = ConfigPreferences.getInstance();
        int before = preferences.getInt(key, now);
        preferences.putInt(key, now);
        preferences.asyncCommit();

        HashSet<Byte> lost = new HashSet<Byte>();
        if ((before & ~now & (1 << PRIVILEGE_VIDEO_BACKUP)) != 0) {
            lost.add(PRIVILEGE_VIDEO_BACKUP);
        }
        if (!lost.isEmpty()) {
            callback.onShowGuide(lost);
        }
    }
}
