/*
 * Sends itself when built. When it runs, it calls startBackup on the IMediaBackupManageable
 * target, passing the forceStart value given to the constructor.
 */
package com.baidu.netdisk.backup;

import android.content.Context;
import android.support.annotation.NonNull;

import com.baidu.netdisk.service.ServiceTask;

public class BackupStartTask extends ServiceTask {
    private final boolean forceStart;
    public BackupStartTask(@NonNull String actionName,
                           @NonNull Context context ,
                           boolean forceStart) {
        super(actionName,context);
        // Stored before dispatch(), so execute sees the right value even if dispatch runs it
        // straight away.
        this.forceStart = forceStart;
        dispatch();
    }
    @Override
    public void execute(@NonNull Object manageable) {
        runOnManageable((IMediaBackupManageable) manageable);
    }
    public void runOnManageable(@NonNull IMediaBackupManageable manageable) {
        manageable.startBackup(forceStart);
    }
}
