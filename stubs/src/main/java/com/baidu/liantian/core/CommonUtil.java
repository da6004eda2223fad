/*
 * Stands in for the security SDK's helpers (com.baidu.liantian.core): arms the alarm of its
 * periodic check (the broadcast "com.b.r.p" that ScheduleReceiver answers) and logs failures.
 */
package com.baidu.liantian.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

public final class CommonUtil {

    static final String ACTION_PERIODIC = "com.b.r.p";

    /** The SDK's receiver of the alarm (declared in the app's manifest). */
    static final String RECEIVER = "com.baidu.liantian.rp.schedule.ScheduleReceiver";

    private CommonUtil() {
    }

    /** Sets (or replaces) the one alarm of the periodic check, delayMillis from now. */
    public static void scheduleAlarm(Context context, long delayMillis) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarms == null) {
            return;
        }
        Intent intent = new Intent(ACTION_PERIODIC).setClassName(context, RECEIVER);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarms.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delayMillis, pending);
    }

    public static void onError() {
        Log.w("liantian", "scheduled check failed");
    }
}
