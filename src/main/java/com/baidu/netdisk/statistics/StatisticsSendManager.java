/*
 * Schedules a repeating wakeup alarm that broadcasts an update-statistics action to AlarmReceiver,
 * can cancel that alarm, and flushes pending stats on request. Scheduling and cancelling each
 * rebuild the PendingIntent with the same action, component, package and request code 0. Because
 * those match, cancel finds the alarm that init set.
 */
package com.baidu.netdisk.statistics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.stats.AppStatsManager;
import com.baidu.netdisk.util.AlarmReceiver;

public class StatisticsSendManager {


    public static void init(Context context) {
        if (context == null) {
            return;
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first alarm fires right away and then every 6 × INTERVAL_HOUR, six hours.
        // ELAPSED_REALTIME_WAKEUP wakes the device, and calling init again replaces the alarm,
        // since the PendingIntent matches.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), AlarmManager.INTERVAL_HOUR * 6, createAlarmIntent(context));
        Logger2.d("StatisticsSendManager", "初始化AlarmManager");
    }

    private static PendingIntent createAlarmIntent(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("com.baidu.netdisk.action.updata_statistics");
        intent.setPackage(context.getPackageName());
        // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent, so this account
        // value overwrites the one stored before.
        intent.putExtra("com.baidu.netdisk.extras_budss", AccountUtils.getAccountInfo().getBduss());
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void cancelAlarm(Context context) {
        if (context == null) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(createAlarmIntent(context));
        Logger2.d("StatisticsSendManager", "清除AlarmManager");
    }

    public static void sendStatistics() {
        Logger2.d("StatisticsSendManager", "发送统计");
        // Sends whatever the stats manager has buffered now, outside the alarm schedule.
        AppStatsManager.getStats().flush();
    }
}
