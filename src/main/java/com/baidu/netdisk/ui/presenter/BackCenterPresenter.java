package com.baidu.netdisk.ui.presenter;

import com.baidu.netdisk.backup.IBackupListener;
import com.baidu.netdisk.backup.album.AlbumBackupService;
import com.baidu.netdisk.ui.view.IBackupStatusChangedView;
import com.baidu.netdisk.ui.view.IBackupStatusChangedView.BackupStatus;

/**
 * The backup entry of the Me tab: follows the album backup's runs while the screen shows and tells
 * the view whether a backup is running, ended, or ended with files it could not back up.
 */
public class BackCenterPresenter {

    private final IBackupStatusChangedView mView;

    private final AlbumBackupService mBackupService;

    private BackupStatus mStatus = BackupStatus.END;

    private final IBackupListener mListener = new IBackupListener() {
        @Override
        public void onBackupPrepare() {
            changeTo(BackupStatus.RUNNING, 0, 0);
        }

        @Override
        public void onBackupStart(int totalCount) {
            changeTo(BackupStatus.RUNNING, totalCount, 0);
        }

        @Override
        public void onAdded(int newItems, int failItems, int totalItems) {
            changeTo(BackupStatus.RUNNING, totalItems, newItems);
        }

        @Override
        public void onBackupTaskChanged(int totalCount) {
            changeTo(BackupStatus.RUNNING, totalCount, 0);
        }

        @Override
        public void onBackupComplete(int failCount) {
            changeTo(failCount > 0 ? BackupStatus.ERROR : BackupStatus.END, 0, 0);
        }
    };

    public BackCenterPresenter(IBackupStatusChangedView view) {
        mView = view;
        mBackupService = new AlbumBackupService(view.getActivity());
    }

    /**
     * Starts hearing the backup's runs.
     */
    public void startListenBackup() {
        mBackupService.addBackupListener(mListener);
    }

    public void stopListenBackup() {
        mBackupService.removeBackupListener(mListener);
    }

    /**
     * The state of the last run heard; END before any.
     */
    public BackupStatus getBackupStatus() {
        return mStatus;
    }

    private void changeTo(BackupStatus status, int totalCount, int addedCount) {
        boolean changed = status != mStatus;
        mStatus = status;
        if (changed) {
            mView.onBackupStatusChanged(status);
        }
        mView.onBackupStatusChanged(status, totalCount, addedCount);
    }
}
