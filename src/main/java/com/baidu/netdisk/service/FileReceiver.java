/*
 * Restarts transfer scheduling when the system's media scanner finishes. register and unregister
 * pair up around the service's lifetime, and onReceive looks up the scheduler controller from
 * ServiceRegistry on each broadcast instead of holding one.
 */
package com.baidu.netdisk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;

/**
 * 系统扫描完外部存储的文件后（新文件可传、可备份）重新开始传输调度
 */
class FileReceiver extends BroadcastReceiver {

    private static final String TAG = "FileReceiver";

    static void register(Context context, FileReceiver receiver) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        // ACTION_MEDIA_SCANNER_FINISHED carries the scanned volume as a file: URI, so without this
        // data scheme the filter would match none of those broadcasts.
        filter.addDataScheme("file");
        context.registerReceiver(receiver, filter);
    }

    static void unregister(Context context, FileReceiver receiver) {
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
        // The controller is null until the registry holds one, and the action check keeps other
        // broadcasts from restarting scheduling.
        if (controller != null && Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(intent.getAction())) {
            controller.restart();
        }
    }
}
