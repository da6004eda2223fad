package com.baidu.netdisk.backup.video.provider;

import android.net.Uri;

import com.baidu.netdisk.backup.provider.BackupContract;

/**
 * The video records of the backup provider.
 */
public final class VideoBackupContract {

    private VideoBackupContract() {
    }

    /** Every video the backup handled, with its state. */
    public static final class Files implements BackupContract.FilesColumns {
        public static Uri buildUri(String bduss) {
            return BackupContract.BASE_CONTENT_URI.buildUpon().appendPath("video_files")
                    .appendQueryParameter(BackupContract.PARAM_BDUSS, bduss == null ? "" : bduss).build();
        }
    }

    /** The videos backed up (what the server's backup configuration holds). */
    public static final class VideoBackupConf implements BackupContract.FilesColumns {
        public static Uri buildUri(String bduss) {
            return BackupContract.BASE_CONTENT_URI.buildUpon().appendPath("video_conf")
                    .appendQueryParameter(BackupContract.PARAM_BDUSS, bduss == null ? "" : bduss).build();
        }
    }
}
