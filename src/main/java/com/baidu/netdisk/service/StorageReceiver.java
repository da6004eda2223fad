/*
 * Receiver for the device storage low and OK broadcasts. Low storage stops the scheduler with
 * reset(false), and restart runs once storage is OK again. The controller is fetched from
 * ServiceRegistry on each broadcast, so nothing happens after the service clears it.
 */
package com.baidu.netdisk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;

/**
 * 手机存储空间不足时停下传输调度，空间恢复后重新开始
 */
class StorageReceiver extends BroadcastReceiver {

    private static final String TAG = "StorageReceiver";

    static void register(Context context, StorageReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_DEVICE_STORAGE_LOW);
        filter.addAction(Intent.ACTION_DEVICE_STORAGE_OK);
        context.registerReceiver(receiver, filter);
    }

    static void unregister(Context context, StorageReceiver receiver) {
        if (receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            NetDiskLog.w(TAG, "not registered");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SchedulerController controller = ServiceRegistry.getInstance().getSchedulerController();
        if (controller == null) {
            return;
        }
        // Any other action falls through with no effect.
        if (Intent.ACTION_DEVICE_STORAGE_LOW.equals(intent.getAction())) {
            NetDiskLog.d(TAG, "storage low");
            controller.reset(false);
        } else if (Intent.ACTION_DEVICE_STORAGE_OK.equals(intent.getAction())) {
            controller.restart();
        }
    }
}
