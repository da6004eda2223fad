package com.baidu.netdisk.backup.video.provider;

import com.baidu.netdisk.backup.provider.BackupContract;
import com.baidu.netdisk.backup.provider.MediaBackupRecords;

/**
 * The video backup records of an account.
 */
public class VideoBackupProviderHelper extends MediaBackupRecords {

    public VideoBackupProviderHelper(String bduss) {
        super(bduss, VideoBackupContract.Files.buildUri(bduss));
    }

    /** Records a video as backed up (uploaded by hand or found in the server's list). */
    public void saveBackupFile(String localPath) {
        mark(localPath, BackupContract.FILE_STATE_SUCCESS, false);
    }

    public void markBackupSuccess(String localPath) {
        mark(localPath, BackupContract.FILE_STATE_SUCCESS, false);
    }

    /** type: the task's type (the kind of backup that failed it). */
    public void markBackupFailed(String localPath, int type) {
        mark(localPath, BackupContract.FILE_STATE_FAILED, false);
    }
}
