/*
 * Records the backup outcome of each audio file of one account, using the shared media record
 * logic pointed at that account's audio files uri.
 */
package com.baidu.netdisk.backup.audio.provider;

import com.baidu.netdisk.backup.provider.BackupContract;
import com.baidu.netdisk.backup.provider.MediaBackupRecords;

/**
 * The audio backup records of an account.
 */
public class AudioBackupProviderHelper extends MediaBackupRecords {

    public AudioBackupProviderHelper(String bduss) {
        super(bduss, AudioBackupContract.Files.buildUri(bduss));
    }

    public void markBackupSuccess(String localPath, boolean compressed) {
        mark(localPath, BackupContract.FILE_STATE_SUCCESS, compressed);
    }

    public void markBackupFailed(String localPath) {
        // A failed audio file is always stored as not compressed.
        mark(localPath, BackupContract.FILE_STATE_FAILED, false);
    }
}
