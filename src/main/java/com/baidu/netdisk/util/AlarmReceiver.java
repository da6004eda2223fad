package com.baidu.netdisk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.statistics.StatisticsSendManager;

/**
 * The app's alarm: every six hours (set by StatisticsSendManager) it sends the collected
 * statistics.
 */
public class AlarmReceiver extends BroadcastReceiver {

    public static final String ACTION_UPDATE_STATISTICS = "com.baidu.netdisk.action.updata_statistics";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ACTION_UPDATE_STATISTICS.equals(intent.getAction())) {
            StatisticsSendManager.sendStatistics();
        }
    }
}
