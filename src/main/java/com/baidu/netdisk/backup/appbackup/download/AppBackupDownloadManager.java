package com.baidu.netdisk.backup.appbackup.download;

import android.database.Cursor;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.transfer.storage.db.TransferContract;

/**
 * The downloads of an account's backed-up installers (to put apps back on the device), kept in a
 * download list of the transfer store apart from the account's own.
 */
public class AppBackupDownloadManager {

    private final String mBduss;

    public AppBackupDownloadManager(String bduss) {
        mBduss = bduss;
    }

    /**
     * The installers' downloads running or waiting to run.
     */
    public int getActiveTaskCount() {
        Cursor cursor = BaseApplication.getContext().getContentResolver().query(
                TransferContract.DownloadTasks.buildUri("app_backup_" + mBduss),
                new String[]{TransferContract.Tasks._ID}, TransferContract.Tasks.STATE + " IN (?,?)",
                new String[]{String.valueOf(TransferContract.STATE_RUNNING),
                        String.valueOf(TransferContract.STATE_PENDING)}, null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }
}
