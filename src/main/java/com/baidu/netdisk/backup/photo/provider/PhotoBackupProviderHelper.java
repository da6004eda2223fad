package com.baidu.netdisk.backup.photo.provider;

import com.baidu.netdisk.backup.provider.BackupContract;
import com.baidu.netdisk.backup.provider.MediaBackupRecords;

/**
 * The photo backup records of an account.
 */
public class PhotoBackupProviderHelper extends MediaBackupRecords {

    public PhotoBackupProviderHelper(String bduss) {
        super(bduss, PhotoBackupContract.Files.buildUri(bduss));
    }

    /** Records a photo as backed up (uploaded by hand or found in the server's list). */
    public void saveBackupFile(String localPath, boolean compressed) {
        mark(localPath, BackupContract.FILE_STATE_SUCCESS, compressed);
    }

    public void markBackupSuccess(String localPath, boolean compressed) {
        mark(localPath, BackupContract.FILE_STATE_SUCCESS, compressed);
    }

    public void markBackupFailed(String localPath) {
        mark(localPath, BackupContract.FILE_STATE_FAILED, false);
    }
}
