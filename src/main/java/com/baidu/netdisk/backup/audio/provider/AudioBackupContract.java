package com.baidu.netdisk.backup.audio.provider;

import android.net.Uri;

import com.baidu.netdisk.backup.provider.BackupContract;

/**
 * The audio records of the backup provider.
 */
public final class AudioBackupContract {

    private AudioBackupContract() {
    }

    /** Every audio file the backup handled, with its state. */
    public static final class Files implements BackupContract.FilesColumns {
        public static Uri buildUri(String bduss) {
            return BackupContract.BASE_CONTENT_URI.buildUpon().appendPath("audio_files")
                    .appendQueryParameter(BackupContract.PARAM_BDUSS, bduss == null ? "" : bduss).build();
        }
    }
}
