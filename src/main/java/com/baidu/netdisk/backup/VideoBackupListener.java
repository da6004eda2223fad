/*
 * Turns video backup lifecycle callbacks into BackupNotification calls, each passing code 3302. A
 * start or a task change prepares and shows the notification with the total count. Completion
 * finishes and completes it, and the failure count is not used. The prepare and onAdded callbacks
 * do nothing.
 */
package com.baidu.netdisk.backup;

import com.baidu.netdisk.backup.ui.BackupNotification;

public class VideoBackupListener implements IBackupListener {
    private BackupNotification mBackupNotification;

    public VideoBackupListener(){
        mBackupNotification = BackupNotification.getInstance();
    }

    @Override
    public void onBackupPrepare() {

    }

    @Override
    public void onBackupStart(int totalCount) {
        mBackupNotification.prepareVideoNotification();
        mBackupNotification.showNotification(totalCount, 3302);
    }

    @Override
    public void onAdded(int newItems,int failItems,int totalItems) {
    }

    @Override
    public void onBackupTaskChanged(int totalCount) {
        mBackupNotification.prepareVideoNotification();
        mBackupNotification.showNotification(totalCount, 3302);
    }

    @Override
    public void onBackupComplete(int failCount) {
        mBackupNotification.finishVideoNotification();
        mBackupNotification.completeNotification(3302);
    }
}
