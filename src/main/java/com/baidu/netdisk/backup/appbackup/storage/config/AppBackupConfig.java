package com.baidu.netdisk.backup.appbackup.storage.config;

import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;

/**
 * The app backup switches, kept in the app's preferences: the main one, which the service follows
 * by listening for installs and backup results, and auto backup, which backs up each app as it is
 * installed. Auto backup counts only while the main switch is on too.
 */
public class AppBackupConfig {

    static final String KEY_SWITCH_ON = "app_backup_switch_on";
    static final String KEY_AUTO_BACKUP = "app_backup_auto_backup";

    private final ConfigPreferences mPreferences = ConfigPreferences.getInstance();

    public boolean isSwitchOn() {
        return mPreferences.getBoolean(KEY_SWITCH_ON, false);
    }

    public boolean isAutoBackupOpen() {
        return isSwitchOn() && mPreferences.getBoolean(KEY_AUTO_BACKUP, false);
    }
}
