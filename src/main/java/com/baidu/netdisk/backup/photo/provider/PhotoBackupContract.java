package com.baidu.netdisk.backup.photo.provider;

import android.net.Uri;

import com.baidu.netdisk.backup.provider.BackupContract;

/**
 * The photo records of the backup provider.
 */
public final class PhotoBackupContract {

    private PhotoBackupContract() {
    }

    /** Every photo the backup handled, with its state. */
    public static final class Files implements BackupContract.FilesColumns {
        public static Uri buildUri(String bduss) {
            return BackupContract.BASE_CONTENT_URI.buildUpon().appendPath("photo_files")
                    .appendQueryParameter(BackupContract.PARAM_BDUSS, bduss == null ? "" : bduss).build();
        }
    }

    /** The photos backed up (what the server's backup configuration holds). */
    public static final class PhotoBackupConf implements BackupContract.FilesColumns {
        public static Uri buildUri(String bduss) {
            return BackupContract.BASE_CONTENT_URI.buildUpon().appendPath("photo_conf")
                    .appendQueryParameter(BackupContract.PARAM_BDUSS, bduss == null ? "" : bduss).build();
        }
    }
}
