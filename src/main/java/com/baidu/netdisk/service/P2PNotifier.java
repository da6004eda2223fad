/*
 * Restarts transfer scheduling when the direct-link transfers report that all their tasks have
 * finished. It listens through LocalBroadcastManager, so only broadcasts sent inside this app's
 * process reach it, and register and unregister must be given the same notifier instance.
 */
package com.baidu.netdisk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 近场（电脑/手机直连）传输全部结束后，重新开始网盘的传输调度
 */
class P2PNotifier extends BroadcastReceiver {

    private static final String ACTION_ALL_TASK_FINISH = "com.baidu.netdisk.ACTION.ACTION_PC_DATALINE_ALLTASK_FINISH";

    private final SchedulerController mSchedulerController;

    P2PNotifier(SchedulerController schedulerController) {
        mSchedulerController = schedulerController;
    }

    static void register(Context context, P2PNotifier notifier) {
        LocalBroadcastManager.getInstance(context).registerReceiver(notifier, new IntentFilter(ACTION_ALL_TASK_FINISH));
    }

    static void unregister(Context context, P2PNotifier notifier) {
        if (notifier != null) {
            // A null notifier is skipped, so teardown still works when registration never
            // happened.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(notifier);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_ALL_TASK_FINISH.equals(intent.getAction())) {
            mSchedulerController.restart();
        }
    }
}
