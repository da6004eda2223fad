/*
 * Listens on the app's local broadcasts for the backup result and shows a notification with the
 * number of apps added. register and unregister both use the context given at construction, so
 * they are called as a pair on the same instance.
 */
package com.baidu.netdisk.ui.backup.appbackup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisk.R;
import com.baidu.netdisk.backup.appbackup.service.BackupServiceController;
import com.baidu.netdisk.util.ActivityUtils;

/**
 * Tells the user, by a notification, how many apps a backup run put in the upload list.
 */
public class AppBackupResultReceiver extends BroadcastReceiver {

    private final Context mContext;

    public AppBackupResultReceiver(Context context) {
        mContext = context;
    }

    public void register() {
        LocalBroadcastManager.getInstance(mContext).registerReceiver(this,
                new IntentFilter(BackupServiceController.ACTION_BACKUP_RESULT));
    }

    public void unregister() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing count reads as 0, and zero or negative counts show nothing, so only a run that
        // added apps notifies.
        int added = intent.getIntExtra(BackupServiceController.EXTRA_ADDED_COUNT, 0);
        if (added > 0) {
            ActivityUtils.showNotification(context, context.getString(R.string.app_backup_added, added));
        }
    }
}
