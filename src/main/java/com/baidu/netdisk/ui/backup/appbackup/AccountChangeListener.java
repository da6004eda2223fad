/*
 * Reacts to account broadcasts by resetting the app-backup service. On login it then starts a
 * backup. On logout it clears the app-backup database on a new thread and notifies observers of
 * the change.
 */
package com.baidu.netdisk.ui.backup.appbackup;

import android.content.Context;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.broadcast.AbstractAccountChangeBroadcastReceiver;
import com.baidu.netdisk.backup.appbackup.service.BackupServiceController;
import com.baidu.netdisk.backup.appbackup.storage.db.AppBackupDbHelper;

public class AccountChangeListener extends AbstractAccountChangeBroadcastReceiver {


    @Override
    protected void onLogin(Context context) {
        BackupServiceController.reset(context);
        BackupServiceController.startBackup(context, true, null);
    }

    @Override
    protected void onLogout(final Context context) {
        BackupServiceController.reset(context);

        // The database clearing runs on its own thread, so the broadcast callback does not wait
        // for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The helper is created with the BDUSS value that AccountUtils returns when the
                // thread runs.
                AppBackupDbHelper dbHelper = new AppBackupDbHelper(AccountUtils.getInstance().getBduss());
                dbHelper.clearData(context.getContentResolver());
                dbHelper.notifyChanged(context);
            }
        }).start();
    }
}
