/*
 * Callback for StorageStatusMonitor that drives the scheduler controller given at construction. A
 * mount restarts it and an unmount resets it with false, each after a debug log of the path.
 */
package com.baidu.netdisk.service;

import android.content.Context;

import com.baidu.netdisk.kernel.android.util.monitor.StorageStatusMonitor;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;

/**
 * 外部存储挂上时重新开始传输调度，卸下时停下
 */
class StorageStatusListener implements StorageStatusMonitor.StorageStatusChangeListener {

    private static final String TAG = "StorageStatusListener";

    private final SchedulerController mSchedulerController;

    /**
     * Holds the given controller directly rather than reading ServiceRegistry, so callbacks still
     * reach it after the registry is cleared.
     */
    StorageStatusListener(NetdiskService service, SchedulerController schedulerController, Context context) {
        mSchedulerController = schedulerController;
    }

    @Override
    public void onStorageMounted(String path) {
        NetDiskLog.d(TAG, "mounted " + path);
        mSchedulerController.restart();
    }

    @Override
    public void onStorageUnmounted(String path) {
        NetDiskLog.d(TAG, "unmounted " + path);
        mSchedulerController.reset(false);
    }
}
