/*
 * Forwards each transmitter report to one backup task: it calls the task's hook first, then
 * records the matching TaskState.
 */
package com.baidu.netdisk.backup.transmitter.statuscallback.album;

import com.baidu.netdisk.backup.transfer.AbstractBackupTask;
import com.baidu.netdisk.backup.transfer.TaskState;
import com.baidu.netdisk.transfer.transmitter.Transmitter;

/**
 * Hands a backup upload's reports to its task and keeps the task's state.
 */
public class AlbumBackupStatusCallback implements Transmitter.StatusCallback {

    private final AbstractBackupTask mTask;

    public AlbumBackupStatusCallback(AbstractBackupTask task) {
        mTask = task;
    }

    @Override
    public void onStart() {
        mTask.onStart();
        // The state is set after the hook, so inside onStart, onSuccess, onFail and onPause the
        // task still reports its previous state.
        mTask.setTaskState(TaskState.RUNNING);
    }

    @Override
    public void onUpdate(long offsetSize, long rate) {
        mTask.onProgressChanged(offsetSize, rate);
    }

    @Override
    public void onSuccess() {
        mTask.onSuccess();
        mTask.setTaskState(TaskState.FINISHED);
    }

    @Override
    public void onFailed(int errorCode) {
        // Stored first so that onFail can read the error code.
        mTask.setErrorCode(errorCode);
        mTask.onFail();
        mTask.setTaskState(TaskState.FAILED);
    }

    @Override
    public void onPause() {
        mTask.onPause();
        mTask.setTaskState(TaskState.PAUSE);
    }
}
