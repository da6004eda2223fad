/*
 * Copies three legacy preference files once into "FlutterSharedPreferences", prefixing each key
 * with "flutter.". The "migrate_finish" flag in the target file ends later calls at once. It is
 * set only after all three copies, so a failure partway leaves it unset and the whole copy runs
 * again next time. Any exception is printed and swallowed.
 */
package com.baidu.inote.permission;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * Data migration
 */
public class PrefsMigrator {

    /**
     * 历史数据迁移
     */
    public static void migrate(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
            if (prefs.getBoolean("migrate_finish", false)) {
                return;
            }
            // Each group commits on its own, so if two groups share a key, the later group's value
            // wins in the target.
            copyPrefs(context, "common_pref", prefs);
            copyPrefs(context, "async_time_pref", prefs);
            copyPrefs(context, "personal_pref", prefs);
            // The flag uses apply(), so it is written asynchronously after the data commits have
            // already completed.
            prefs.edit().putBoolean("migrate_finish", true).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("ApplySharedPref")
    private static void copyPrefs(Context ctx, String group, SharedPreferences prefs) {
        SharedPreferences commonPrefs = ctx.getSharedPreferences(group, Context.MODE_PRIVATE);
        Map<String, ?> datas = commonPrefs.getAll();
        Set<String> keys = datas.keySet();
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : keys) {
            Object object = datas.get(key);
            if (object instanceof Boolean) {
                editor.putBoolean("flutter." + key, (boolean) object);
            } else if (object instanceof String) {
                editor.putString("flutter." + key, (String) object);
            } else if (object instanceof Integer) {
                editor.putInt("flutter." + key, (int) object);
            } else if (object instanceof Set) {
                // Sets read back from getAll() are string sets, the only set type
                // SharedPreferences stores.
                editor.putStringSet("flutter." + key, (Set<String>) object);
            } else if (object instanceof Float) {
                editor.putFloat("flutter." + key, (float) object);
            } else if (object instanceof Long) {
                editor.putLong("flutter." + key, (long) object);
            }
        }
        // Values of any other type are skipped; the synchronous commit makes this group durable
        // before the caller copies the next one.
        editor.commit();
    }
}
