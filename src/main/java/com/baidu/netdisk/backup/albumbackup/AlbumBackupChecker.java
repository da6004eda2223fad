package com.baidu.netdisk.backup.albumbackup;

import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;

/**
 * The automatic backup switches: album backup (the main switch), with photos and videos under it,
 * and the audio backup; plus the choices of the album backup settings. A backup is "open" when
 * its switches are on and an account is signed in.
 */
public class AlbumBackupChecker {

    static final String KEY_BACKUP_ENABLED = "album_backup_enabled";
    static final String KEY_PHOTO_ENABLED = "album_backup_photo_enabled";
    static final String KEY_VIDEO_ENABLED = "album_backup_video_enabled";
    static final String KEY_AUDIO_ENABLED = "audio_backup_enabled";
    static final String KEY_VIDEO_ORIGINAL = "album_backup_video_original";
    static final String KEY_ALL_SELECTED = "album_backup_all_buckets_selected";
    /** Read by the backup engines (PhotoBackupServiceInfo.isStoppedByHand). */
    static final String KEY_STOPPED_BY_HAND = "backup_stop_by_hand";
    static final String KEY_TRANSFER_NOTICE_SHOWN = "album_backup_transfer_notice_shown";

    private final ConfigPreferences mPreferences = ConfigPreferences.getInstance();

    private static boolean isLogin() {
        return !TextUtils.isEmpty(AccountUtils.getInstance().getBduss());
    }

    /** The main switch of the album backup. */
    public boolean isBackupEnabled() {
        return mPreferences.getBoolean(KEY_BACKUP_ENABLED, false);
    }

    /**
     * Switches the album backup on (with photos, as the user expects from one switch) or off.
     */
    public void setBackupEnabled(boolean enabled) {
        mPreferences.putBoolean(KEY_BACKUP_ENABLED, enabled);
        if (enabled && !isPhotoBackupEnabled() && !isVideoBackupEnabled()) {
            mPreferences.putBoolean(KEY_PHOTO_ENABLED, true);
        }
        mPreferences.commit();
    }

    public boolean isPhotoBackupEnabled() {
        return mPreferences.getBoolean(KEY_PHOTO_ENABLED, false);
    }

    /** The photo switch; switching it on switches the album backup on. */
    public void setPhotoBackupEnabled(boolean enabled) {
        mPreferences.putBoolean(KEY_PHOTO_ENABLED, enabled);
        syncMainSwitch();
    }

    public boolean isVideoBackupEnabled() {
        return mPreferences.getBoolean(KEY_VIDEO_ENABLED, false);
    }

    /** The video switch; switching it on switches the album backup on. */
    public void setVideoBackupEnabled(boolean enabled) {
        mPreferences.putBoolean(KEY_VIDEO_ENABLED, enabled);
        syncMainSwitch();
    }

    /** The album backup is on while photos or videos are. */
    private void syncMainSwitch() {
        mPreferences.putBoolean(KEY_BACKUP_ENABLED, isPhotoBackupEnabled() || isVideoBackupEnabled());
        mPreferences.commit();
    }

    public boolean isAudioBackupEnabled() {
        return mPreferences.getBoolean(KEY_AUDIO_ENABLED, false);
    }

    /** The audio backup's own switch (AudioBackupSettingActivity). */
    public void setAudioBackupEnabled(boolean enabled) {
        mPreferences.putBoolean(KEY_AUDIO_ENABLED, enabled);
        mPreferences.commit();
    }

    public boolean isPhotoBackupOpen() {
        return isLogin() && isBackupEnabled() && isPhotoBackupEnabled();
    }

    public boolean isVideoBackupOpen() {
        return isLogin() && isBackupEnabled() && isVideoBackupEnabled();
    }

    public boolean isAudioBackupOpen() {
        return isLogin() && isAudioBackupEnabled();
    }

    /** Photos or videos are backed up. */
    public boolean isBackupOpened() {
        return isPhotoBackupOpen() || isVideoBackupOpen();
    }

    /** The album's automatic backup (photos or videos) is open. */
    public boolean isAutoBackupOpen() {
        return isBackupOpened();
    }

    /** The audio files are uploaded automatically. */
    public boolean isAutoUploadOpen() {
        return isAudioBackupOpen();
    }

    /** The backup is open and running its course (the user did not stop it by hand). */
    public boolean isBackupActive() {
        return isBackupOpened() && !mPreferences.getBoolean(KEY_STOPPED_BY_HAND, false);
    }

    /** The backup is open but waits: the user stopped it by hand until it is resumed. */
    public boolean isBackupWaiting() {
        return isBackupOpened() && mPreferences.getBoolean(KEY_STOPPED_BY_HAND, false);
    }

    /** The album backup is off for the signed-in account, so the albums would gain from it. */
    public boolean needsBackup() {
        return isLogin() && !isBackupOpened();
    }

    /** The user chose to keep videos as they are (not compressed). */
    public boolean isVideoOriginalSelected() {
        return mPreferences.getBoolean(KEY_VIDEO_ORIGINAL, false);
    }

    public void setVideoOriginalSelected(boolean selected) {
        mPreferences.putBoolean(KEY_VIDEO_ORIGINAL, selected);
        mPreferences.commit();
    }

    public boolean isUploadOriginalVideo() {
        return isVideoOriginalSelected();
    }

    /** Every local album is chosen for backup. */
    public boolean isSelectAll() {
        return mPreferences.getBoolean(KEY_ALL_SELECTED, true);
    }

    public void setAllSelected(boolean allSelected) {
        mPreferences.putBoolean(KEY_ALL_SELECTED, allSelected);
        mPreferences.commit();
    }

    /**
     * The notice that the backup shows in the transfer list, once: true the first time it is
     * asked while the backup is open.
     */
    public boolean shouldShowTransferNotice() {
        if (!isBackupOpened() || mPreferences.getBoolean(KEY_TRANSFER_NOTICE_SHOWN, false)) {
            return false;
        }
        mPreferences.putBoolean(KEY_TRANSFER_NOTICE_SHOWN, true);
        mPreferences.commit();
        return true;
    }
}
