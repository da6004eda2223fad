/*
 * Sends itself through dispatch() as soon as it is built. When it runs, it casts its target to
 * IMediaBackupManageable and cancels that target's backup. A target of any other type fails the
 * cast.
 */
package com.baidu.netdisk.backup;

import android.content.Context;
import android.support.annotation.NonNull;

import com.baidu.netdisk.service.ServiceTask;

public class BackupCancelTask extends ServiceTask {
    public BackupCancelTask(@NonNull String actionName,
                            @NonNull Context context) {
        super(actionName, context);
        dispatch();
    }
    @Override
    public void execute(@NonNull Object manageable) {
        runOnManageable((IMediaBackupManageable) manageable);
    }

    public void runOnManageable(@NonNull IMediaBackupManageable manageable) {
        manageable.cancelBackup();
    }
}
