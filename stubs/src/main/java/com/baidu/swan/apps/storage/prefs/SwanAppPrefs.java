/*
 * Stand-in for the mini-program engine (outside code): the engine's preferences, kept in the
 * host app's shared preferences "swan_app_prefs".
 */
package com.baidu.swan.apps.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.searchbox.app.context.AppContextHolder;

public final class SwanAppPrefs {

    private final SharedPreferences mPreferences;

    private SwanAppPrefs(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public static SwanAppPrefs getDefaultPrefs() {
        return new SwanAppPrefs(AppContextHolder.getAppContext().getSharedPreferences("swan_app_prefs", Context.MODE_PRIVATE));
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }
}
