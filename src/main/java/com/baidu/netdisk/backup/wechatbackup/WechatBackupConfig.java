package com.baidu.netdisk.backup.wechatbackup;

import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;

/**
 * The WeChat backup switches: the main one and one per category (photos, videos, files, other
 * files). A category backs up only while the main switch is on too.
 */
public class WechatBackupConfig {

    static final String KEY_ENABLED = "wechat_backup_enabled";
    static final String KEY_PHOTO = "wechat_backup_photo_enabled";
    static final String KEY_VIDEO = "wechat_backup_video_enabled";
    static final String KEY_FILE = "wechat_backup_file_enabled";
    static final String KEY_OTHER_FILE = "wechat_backup_other_file_enabled";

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

    public boolean isAllBackupEnabled() {
        return isPhotoBackupEnabled() && isVideoBackupEnabled() && isFileBackupEnabled()
                && isOtherFileBackupEnabled();
    }
}
