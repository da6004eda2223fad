/*
 * Stands in for the security SDK's scheduler (com.baidu.liantian.core): start() arms the periodic
 * check from the stored interval (at once when it is overdue); runPeriodicTask() is the check
 * itself, which here has no risk engine to ask and only counts its runs.
 */
package com.baidu.liantian.core;

import android.content.Context;

import com.baidu.liantian.SettingsStore;

public final class ScheduleManager {

    private static ScheduleManager sInstance;

    private final Context mContext;

    private int mRuns;

    private ScheduleManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ScheduleManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ScheduleManager(context);
        }
        return sInstance;
    }

    public void start() {
        SettingsStore settings = new SettingsStore(mContext);
        long interval = settings.getIntervalHours() * 3600000L;
        long since = System.currentTimeMillis() - settings.getLastRunTime();
        CommonUtil.scheduleAlarm(mContext, Math.max(0L, interval - since));
    }

    public synchronized void runPeriodicTask() {
        mRuns++;
    }
}
