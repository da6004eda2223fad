/*
 * Sends itself when built, carrying an IBackupListener. When it runs, it installs that listener on
 * the IMediaBackupManageable target. The listener may be null, and it is passed on unchanged.
 */
package com.baidu.netdisk.backup;

import android.content.Context;
import android.support.annotation.NonNull;

import com.baidu.netdisk.service.ServiceTask;

public class BackupListenerTask extends ServiceTask {
    private final IBackupListener listener;

    public BackupListenerTask(@NonNull String actionName,
                              @NonNull Context context,
                              IBackupListener listener) {
        super(actionName, context);
        // Assigned before dispatch(), so the listener is already in place if dispatch leads to
        // execute straight away.
        this.listener = listener;
        dispatch();
    }

    @Override
    public void execute(@NonNull Object manageable) {
        runOnManageable((IMediaBackupManageable) manageable);
    }

    public void runOnManageable(@NonNull IMediaBackupManageable manageable) {
        manageable.setBackupListener(listener);
    }
}
