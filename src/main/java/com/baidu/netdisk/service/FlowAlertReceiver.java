/*
 * Handles the two buttons of the notification that asks before downloading over a non-WiFi
 * network. The left button counts an acceptance and notifies the listener. The right button counts
 * a rejection, disallows mobile download on the listener and records the rejection in
 * TransferSettings. The static helpers register the receiver for exactly these two actions and
 * unregister it.
 */
package com.baidu.netdisk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.baidu.netdisk.base.utils.TransferSettings;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.util.ActivityUtils;

/**
 * 非WiFi下载前响应通知栏的确认、取消下载的广播接收者
 */
class FlowAlertReceiver extends BroadcastReceiver {
    private final FlowAlertListener listener;

    public FlowAlertReceiver(FlowAlertListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The status bar is collapsed before the action is checked, so it closes whichever button
        // was tapped.
        ActivityUtils.collapseStatusBar(context);
        if ("com.baidu.netdisk.NOTIFICATION_BUTTON_CLICK_ACTION_FLOW_ALERT_LEFT".equals(intent.getAction())) {
            NetdiskStatisticsLog.updateCount("accept_notwifi");
            this.listener.onFlowAlertAccepted();
        } else if ("com.baidu.netdisk.NOTIFICATION_BUTTON_CLICK_ACTION_FLOW_ALERT_RIGHT".equals(intent.getAction())) {
            NetdiskStatisticsLog.updateCount("reject_notwifi");
            this.listener.setMobileDownloadAllowed(false);
            TransferSettings.setMobileNetworkRejected(true);
        }
    }

    static void registerFlowAlertReceiver(Context mContext, FlowAlertReceiver flowAlertReceiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.baidu.netdisk.NOTIFICATION_BUTTON_CLICK_ACTION_FLOW_ALERT_LEFT");
        intentFilter.addAction("com.baidu.netdisk.NOTIFICATION_BUTTON_CLICK_ACTION_FLOW_ALERT_RIGHT");
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it; older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(flowAlertReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(flowAlertReceiver, intentFilter);
        }
    }

    /**
     * Must be given the same instance that was registered; Android throws IllegalArgumentException
     * for a receiver that is not registered.
     */
    static void unregisterFlowAlertReceiver(Context mContext, FlowAlertReceiver flowAlertReceiver) {
        mContext.unregisterReceiver(flowAlertReceiver);
    }
}
