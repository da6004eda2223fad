/*
 * Stands in for the security SDK's settings (com.baidu.liantian, not served by any registry): the
 * period of its scheduled check and when it last ran, kept in the app's preferences.
 */
package com.baidu.liantian;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {

    /** The check runs once a day unless the SDK was told otherwise. */
    static final int DEFAULT_INTERVAL_HOURS = 24;

    private final SharedPreferences mPrefs;

    public SettingsStore(Context context) {
        mPrefs = context.getSharedPreferences("liantian_settings", Context.MODE_PRIVATE);
    }

    public int getIntervalHours() {
        return mPrefs.getInt("interval_hours", DEFAULT_INTERVAL_HOURS);
    }

    public long getLastRunTime() {
        return mPrefs.getLong("last_run_time", 0L);
    }

    public void setLastRunTime(long time) {
        mPrefs.edit().putLong("last_run_time", time).apply();
    }
}
