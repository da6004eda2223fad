package com.baidu.netdisk.backup.wechatbackup;

import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;

/**
 * The WeChat backup switches: the main one and one per category (photos, videos, files, other
 * files). A category backs up only while the main switch is on too.
 */
public class WechatBackupConfig {

    static final String KEY_ENABLED = "wechat_backup_enabled";
    public static final String KEY_PHOTO = "wechat_backup_photo_enabled";
    public static final String KEY_VIDEO = "wechat_backup_video_enabled";
    public static final String KEY_FILE = "wechat_backup_file_enabled";
    public static final String KEY_OTHER_FILE = "wechat_backup_other_file_enabled";

    private final ConfigPreferences mPreferences = ConfigPreferences.getInstance();

    public boolean isBackupEnabled() {
        return mPreferences.getBoolean(KEY_ENABLED, false);
    }

    public boolean isPhotoBackupEnabled() {
        return isBackupEnabled() && mPreferences.getBoolean(KEY_PHOTO, false);
    }

    public boolean isVideoBackupEnabled() {
        return isBackupEnabled() && mPreferences.getBoolean(KEY_VIDEO, false);
    }

    public boolean isFileBackupEnabled() {
        return isBackupEnabled() && mPreferences.getBoolean(KEY_FILE, false);
    }

    public boolean isOtherFileBackupEnabled() {
        return isBackupEnabled() && mPreferences.getBoolean(KEY_OTHER_FILE, false);
    }

    /** Switches a category (one of the KEY_* of a category) on, with the main switch, or off. */
    public void setBackupEnabled(String categoryKey, boolean enabled) {
        if (enabled) {
            mPreferences.putBoolean(KEY_ENABLED, true);
        }
        mPreferences.putBoolean(categoryKey, enabled);
        mPreferences.commit();
    }

    public boolean isAllBackupEnabled() {
        return isPhotoBackupEnabled() && isVideoBackupEnabled() && isFileBackupEnabled()
                && isOtherFileBackupEnabled();
    }
}
