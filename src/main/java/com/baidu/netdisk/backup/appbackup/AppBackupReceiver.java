package com.baidu.netdisk.backup.appbackup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.netdisk.backup.appbackup.service.BackupServiceController;
import com.baidu.netdisk.backup.appbackup.storage.config.AppBackupConfig;

/**
 * While app backup is switched on: an app installed or updated starts an automatic backup run,
 * which backs up its new version.
 */
public class AppBackupReceiver extends BroadcastReceiver {

    private final Context mContext;

    public AppBackupReceiver(Context context) {
        mContext = context;
    }

    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        mContext.registerReceiver(this, filter);
    }

    public void unregister() {
        mContext.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // an update comes as a removal, an addition (EXTRA_REPLACING) and a replacement: one run
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())
                && intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        if (new AppBackupConfig().isAutoBackupOpen()) {
            BackupServiceController.startBackup(context, false, null);
        }
    }
}
