package com.baidu.netdisk.ui.view;

/**
 * A screen that shows the state of the backups.
 */
public interface IBackupStatusChangedView extends IBaseView {

    /** Where the backups are. */
    enum BackupStatus {
        RUNNING, END, ERROR
    }

    void onBackupStatusChanged(BackupStatus status);

    /** With the counts of the backup: all of its tasks and those added (done) so far. */
    void onBackupStatusChanged(BackupStatus status, int totalTaskCount, int addTaskCount);
}
