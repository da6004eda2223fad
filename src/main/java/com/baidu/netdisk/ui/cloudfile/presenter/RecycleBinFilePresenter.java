/*
 * Sends recycle bin requests to CloudFileService, each with a Receiver tagged by its operation,
 * and records the running operation in mRunning. Results come back on the main looper to onResult.
 * onResult clears mRunning only for the operation that set it, then calls the matching view
 * callback. A load may be sent at any time, while restore, delete and clear are refused whenever
 * any operation is marked as running.
 */
package com.baidu.netdisk.ui.cloudfile.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.ui.cloudfile.IRecycleBinFilePresenter;
import com.baidu.netdisk.ui.cloudfile.view.ISimpleRecycleBinFileView;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;

import java.util.ArrayList;

/**
 * Loads the recycle bin page by page and restores, deletes for good or empties it on the server,
 * telling the view each outcome (errCode 0 on success, else the server's errno or -1 for the
 * network). One operation runs at a time.
 */
public class RecycleBinFilePresenter implements IRecycleBinFilePresenter {

    private static final int OP_LOAD = 1;
    private static final int OP_RESTORE = 2;
    private static final int OP_DELETE = 3;
    private static final int OP_CLEAR = 4;

    /** errCode of a failure without server errno (no network). */
    static final int ERROR_NETWORK = -1;

    private final ISimpleRecycleBinFileView mView;

    /**
     * 0 when idle, otherwise the OP_ constant of the operation marked as running.
     */
    private int mRunning;

    public RecycleBinFilePresenter(ISimpleRecycleBinFileView view) {
        mView = view;
    }

    @Override
    public boolean hasRunningTask() {
        return mRunning != 0;
    }

    @Override
    public void loadFiles(int start) {
        Activity activity = mView.getActivity();
        if (activity == null) {
            return;
        }
        // A load is sent even while another operation runs, and it marks itself only when the
        // presenter is idle.
        if (mRunning == 0) {
            mRunning = OP_LOAD;
        }
        CloudFileService.listRecycleBin(activity.getApplicationContext(), new Receiver(this, OP_LOAD), start);
    }

    @Override
    public void operateFiles(ArrayList<Long> fileIds, boolean restore) {
        Activity activity = mView.getActivity();
        // Dropped without any callback when there are no ids or while anything, a load included,
        // is marked running.
        if (activity == null || fileIds == null || fileIds.isEmpty() || hasRunningTask()) {
            return;
        }
        if (restore) {
            mRunning = OP_RESTORE;
            CloudFileService.restoreRecycleBin(activity.getApplicationContext(), new Receiver(this, OP_RESTORE), fileIds);
        } else {
            mRunning = OP_DELETE;
            CloudFileService.deleteRecycleBin(activity.getApplicationContext(), new Receiver(this, OP_DELETE), fileIds);
        }
    }

    @Override
    public void clearRecycleBin() {
        Activity activity = mView.getActivity();
        if (activity == null || hasRunningTask()) {
            return;
        }
        mRunning = OP_CLEAR;
        CloudFileService.clearRecycleBin(activity.getApplicationContext(), new Receiver(this, OP_CLEAR));
    }

    private void onResult(int operation, int errCode, Bundle resultData) {
        // For example, a load that finishes while a restore is marked leaves the restore marked,
        // so further changes stay blocked until the restore's own result arrives.
        if (mRunning == operation) {
            mRunning = 0;
        }
        switch (operation) {
            case OP_LOAD:
                // The number of files comes from the result bundle, or 0 when the bundle or the
                // key is missing.
                int count = resultData == null ? 0 : resultData.getInt(CloudFileService.EXTRA_RECYCLE_BIN_COUNT, 0);
                mView.onGetFilesFinished(errCode, count);
                break;
            case OP_RESTORE:
                mView.onRestoreFinished(errCode);
                break;
            case OP_DELETE:
                mView.onDeleteFilesFinished(errCode);
                break;
            case OP_CLEAR:
                mView.onClearBinFinished(errCode);
                break;
            default:
                break;
        }
    }

    private static class Receiver extends BaseResultReceiver<RecycleBinFilePresenter> {

        private final int mOperation;

        Receiver(RecycleBinFilePresenter presenter, int operation) {
            // The main-looper handler makes these callbacks, and so the view calls, run on the
            // main thread.
            super(presenter, new Handler(Looper.getMainLooper()), null);
            mOperation = operation;
        }

        @Override
        protected void onSuccess(@NonNull RecycleBinFilePresenter reference, @Nullable Bundle resultData) {
            reference.onResult(mOperation, 0, resultData);
        }

        @Override
        protected boolean onFailed(@NonNull RecycleBinFilePresenter reference, @NonNull ErrorType errType, int errno,
                                   @NonNull Bundle resultData) {
            // A network error or a failure without an errno both become -1; any other errno, for
            // example 12, passes through unchanged.
            int errCode = errType == ErrorType.NETWORK_ERROR || errno == 0 ? ERROR_NETWORK : errno;
            reference.onResult(mOperation, errCode, resultData);
            return false;
        }
    }
}
