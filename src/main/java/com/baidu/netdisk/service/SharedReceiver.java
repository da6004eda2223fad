/*
 * Broadcast receiver for ACTION_MEDIA_SHARED. register and unregister wrap the context calls, and
 * onReceive fetches the scheduler controller from ServiceRegistry and resets it with false when
 * the action matches.
 */
package com.baidu.netdisk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;

/**
 * 外部存储通过 USB 共享给电脑时（文件暂时不可读写）停下传输调度
 */
class SharedReceiver extends BroadcastReceiver {

    private static final String TAG = "SharedReceiver";

    static void register(Context context, SharedReceiver receiver) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SHARED);
        // Media broadcasts carry the storage path as a file URI. Without this data scheme the
        // filter would match none of them.
        filter.addDataScheme("file");
        context.registerReceiver(receiver, filter);
    }

    static void unregister(Context context, SharedReceiver receiver) {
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
        // Does nothing once the service has cleared the registry.
        if (controller != null && Intent.ACTION_MEDIA_SHARED.equals(intent.getAction())) {
            NetDiskLog.d(TAG, "media shared");
            controller.reset(false);
        }
    }
}
