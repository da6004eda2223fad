package com.baidu.netdisk.backup.appbackup.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.backup.appbackup.storage.config.AppBackupConfig;
import com.baidu.netdisk.backup.appbackup.storage.db.AppBackupDbHelper;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.transfer.task.TransferTaskQueue;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the app backup: puts the installer of every app the user installed whose version is not
 * backed up yet in the account's upload list, then starts the list. A run ends with the local
 * broadcast ACTION_BACKUP_RESULT (EXTRA_ADDED_COUNT installers added) and, when given, the result
 * receiver (1 with the count, 2 when it did not run).
 */
public class BackupServiceController {

    private static final String TAG = "AppBackupController";

    public static final String ACTION_BACKUP_RESULT = "com.baidu.netdisk.ACTION_APP_BACKUP_RESULT";

    public static final String EXTRA_ADDED_COUNT = "com.baidu.netdisk.EXTRA_APP_BACKUP_ADDED_COUNT";

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /** Raised by reset: a run of an older generation stops. */
    private static volatile int sGeneration;

    /**
     * Starts a run; an automatic one (byUser false) runs only while auto backup is on.
     */
    public static void startBackup(final Context context, final boolean byUser, final ResultReceiver receiver) {
        final Context app = context.getApplicationContext();
        final int generation = sGeneration;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int added = backup(app, byUser, generation);
                if (receiver != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(EXTRA_ADDED_COUNT, Math.max(added, 0));
                    receiver.send(added >= 0 ? 1 : 2, bundle);
                }
            }
        });
    }

    /**
     * Stops the run going on (the account changed); the next start begins afresh.
     */
    public static void reset(Context context) {
        sGeneration++;
    }

    /** The installers added, or -1 when the run did not go. */
    private static int backup(Context context, boolean byUser, int generation) {
        AppBackupConfig config = new AppBackupConfig();
        if (!config.isSwitchOn() || !byUser && !config.isAutoBackupOpen()) {
            return -1;
        }
        AccountUtils account = AccountUtils.getInstance();
        if (!account.isLogin()) {
            return -1;
        }
        String bduss = account.getBduss();
        AppBackupDbHelper helper = new AppBackupDbHelper(bduss);
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        int added = 0;
        for (PackageInfo info : packages) {
            if (generation != sGeneration) {
                NetDiskLog.d(TAG, "reset, run stopped");
                break;
            }
            ApplicationInfo app = info.applicationInfo;
            if (app == null || (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || app.sourceDir == null
                    || context.getPackageName().equals(info.packageName)) {
                continue;
            }
            File apk = new File(app.sourceDir);
            if (!apk.isFile()) {
                continue;
            }
            String remotePath = AppBackupDbHelper.BACKUP_DIR + pm.getApplicationLabel(app) + "_"
                    + info.versionName + ".apk";
            if (helper.contains(context.getContentResolver(), remotePath)) {
                continue;
            }
            if (helper.add(context.getContentResolver(), apk.getAbsolutePath(), remotePath, apk.length())) {
                added++;
            }
        }
        if (added > 0) {
            new TransferTaskQueue(bduss, account.getUid()).start(context);
        }
        Intent result = new Intent(ACTION_BACKUP_RESULT).putExtra(EXTRA_ADDED_COUNT, added);
        LocalBroadcastManager.getInstance(context).sendBroadcast(result);
        return added;
    }
}
