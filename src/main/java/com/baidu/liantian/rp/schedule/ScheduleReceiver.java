/*
 * Reacts to two broadcasts: on boot it starts the ScheduleManager singleton, and on the periodic
 * alarm action it rearms the alarm from the stored interval, runs the periodic task and records
 * the time. Any exception is passed to CommonUtil.onError instead of escaping onReceive.
 */
package com.baidu.liantian.rp.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.liantian.core.ScheduleManager;
import com.baidu.liantian.DebugTrace;
import com.baidu.liantian.SettingsStore;
import com.baidu.liantian.core.CommonUtil;

public final class ScheduleReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		try {
			String action = intent.getAction();
			if (TextUtils.isEmpty(action)) {
				return;
			}
			if (action.equals("android.intent.action.BOOT_COMPLETED")) {
				ScheduleManager.getInstance(context).start();
				return;
			}
			// Periodic alarm: schedule the next one, run the task and store the run time
			if (action.equals("com.b.r.p")) {
				DebugTrace.trace();
				if (intent != null) {
					SettingsStore settings = new SettingsStore(context);
					int intervalHours = settings.getIntervalHours();
					DebugTrace.trace();
					// Converts hours to milliseconds, so an interval of 6 gives 21,600,000. The
					// alarm is rearmed before the task runs, so if the task throws, the next alarm
					// is already set but the last run time is not stored.
					CommonUtil.scheduleAlarm(context, intervalHours * 3600000);
					ScheduleManager.getInstance(context).runPeriodicTask();
					settings.setLastRunTime(System.currentTimeMillis());
					return;
				}
			}
		} catch (Throwable e) {
			CommonUtil.onError();
		}
	}
}
