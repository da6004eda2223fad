/*
 * Serves one shared store named "ConfigPreferences". It is opened lazily with the running
 * application's context and opened again when that application changes. All the getter aliases
 * return that same instance.
 */
package com.baidu.netdisk.kernel.architecture.config;

import android.content.Context;

import com.baidu.netdisk.BaseApplication;

/**
 * The app's settings and per-feature flags (switches, shown-once tips, last times, counts).
 * The callers reach the one instance under several names.
 */
public class ConfigPreferences extends PreferenceStore {

    private static volatile ConfigPreferences sInstance;

    private ConfigPreferences(Context context) {
        super(context, "ConfigPreferences");
    }

    public static ConfigPreferences getInstance() {
        // The volatile field lets this unlocked check see a fully built store. The second check
        // under the lock stops two threads from each opening one.
        if (sInstance == null || sInstance.isStale()) {
            synchronized (ConfigPreferences.class) {
                if (sInstance == null || sInstance.isStale()) {
                    sInstance = new ConfigPreferences(BaseApplication.mContext);
                }
            }
        }
        return sInstance;
    }

    public static ConfigPreferences getPreferences() {
        return getInstance();
    }

    public static ConfigPreferences getConfig() {
        return getInstance();
    }

    public static ConfigPreferences getDefault() {
        return getInstance();
    }

    public static ConfigPreferences getEditor() {
        return getInstance();
    }
}
