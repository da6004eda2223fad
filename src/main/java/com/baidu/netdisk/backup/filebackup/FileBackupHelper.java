package com.baidu.netdisk.backup.filebackup;

import android.content.Intent;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.backup.BackupService;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;

/**
 * Starts the file backup in the backup service while its switch is on (at the service's start and
 * each time the app comes to the foreground).
 */
public class FileBackupHelper {

    private static final String TAG = "FileBackupHelper";

    /** The file auto backup switch (the constants' FileBackupConfigKey2FileAutoBackup). */
    static final String KEY_FILE_AUTO_BACKUP = "file_auto_backup";

    public static void start() {
        if (!ConfigPreferences.getInstance().getBoolean(KEY_FILE_AUTO_BACKUP, false)) {
            return;
        }
        try {
            BaseApplication.getContext().startService(new Intent(BaseApplication.getContext(), BackupService.class)
                    .setAction(BackupService.ACTION_START_FILE_BACKUP));
        } catch (IllegalStateException e) {
            // a background start may be refused; the next foreground start tries again
            NetDiskLog.w(TAG, "file backup not started", e);
        }
    }
}
