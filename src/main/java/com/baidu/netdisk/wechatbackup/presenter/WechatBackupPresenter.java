package com.baidu.netdisk.wechatbackup.presenter;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.ui.view.IBackupStatusChangedView;
import com.baidu.netdisk.wechatbackup.provider.WechatBackupContract;

/**
 * Tells a screen where the WeChat backup of the signed-in account stands: running while a file is
 * being backed up, failed when a file failed, else ended; with the number of WeChat files found
 * and of those backed up.
 */
public class WechatBackupPresenter {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private IBackupStatusChangedView mView;

    public WechatBackupPresenter(IBackupStatusChangedView view) {
        mView = view;
    }

    /** Reads the states in the background and tells the view on the main thread. */
    public void refreshBackupState() {
        final String bduss = AccountUtils.getInstance().getBduss();
        if (mView == null || TextUtils.isEmpty(bduss)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int total = 0;
                int done = 0;
                boolean running = false;
                boolean failed = false;
                Cursor cursor = BaseApplication.getContext().getContentResolver().query(
                        WechatBackupContract.WechatBackupUriBuilder.buildUri(bduss), new String[]{"status"},
                        null, null, null);
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            total++;
                            int status = cursor.isNull(0) ? WechatBackupContract.STATUS_NEW : cursor.getInt(0);
                            if (status == WechatBackupContract.STATUS_SUCCESS) {
                                done++;
                            } else if (status == WechatBackupContract.STATUS_BACKING_UP) {
                                running = true;
                            } else if (status == WechatBackupContract.STATUS_FAILED) {
                                failed = true;
                            }
                        }
                    } finally {
                        cursor.close();
                    }
                }
                final IBackupStatusChangedView.BackupStatus state = running
                        ? IBackupStatusChangedView.BackupStatus.RUNNING
                        : failed ? IBackupStatusChangedView.BackupStatus.ERROR
                        : IBackupStatusChangedView.BackupStatus.END;
                final int totalCount = total;
                final int doneCount = done;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        IBackupStatusChangedView view = mView;
                        if (view != null) {
                            view.onBackupStatusChanged(state, totalCount, doneCount);
                        }
                    }
                });
            }
        }, "wechat-backup-state").start();
    }

    /** The view is gone: no more results go to it. */
    public void release() {
        mView = null;
        mHandler.removeCallbacksAndMessages(null);
    }
}
