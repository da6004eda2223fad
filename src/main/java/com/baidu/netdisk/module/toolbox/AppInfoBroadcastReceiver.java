/*
 * Counts app installs and removals reported by package broadcasts. Each one adds to a counter
 * keyed by the action's event name and the package name in NetdiskStatisticsLogForMutilFields.
 */
package com.baidu.netdisk.module.toolbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

/**
 * 手机上安装、卸载了应用：记下是哪个应用
 */
public class AppInfoBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "AppInfoBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        // The package name is the scheme-specific part of the package: data uri, so
        // package:com.example.app gives com.example.app. Without data, nothing is logged or
        // counted.
        String packageName = data == null ? null : data.getSchemeSpecificPart();
        if (packageName == null) {
            return;
        }
        String action = intent.getAction();
        NetDiskLog.d(TAG, action + " " + packageName);
        // Any other action is only written to the debug log and is not counted.
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("app_package_added", packageName);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("app_package_removed", packageName);
        }
    }
}
