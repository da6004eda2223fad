/*
 * Serves one shared store named "ConfigStore". It is opened lazily, opened again when the running
 * application changes, and can also be reached through getPreferences.
 */
package com.baidu.netdisk.kernel.architecture.config;

import android.content.Context;

import com.baidu.netdisk.BaseApplication;

/**
 * Device-wide app state that is not a user setting (versions, tokens, pending launch data).
 */
public class ConfigStore extends PreferenceStore {

    private static volatile ConfigStore sInstance;

    private ConfigStore(Context context) {
        super(context, "ConfigStore");
    }

    public static ConfigStore getInstance() {
        // The check is repeated under the lock so that concurrent first callers build only one
        // store.
        if (sInstance == null || sInstance.isStale()) {
            synchronized (ConfigStore.class) {
                if (sInstance == null || sInstance.isStale()) {
                    sInstance = new ConfigStore(BaseApplication.mContext);
                }
            }
        }
        return sInstance;
    }

    public static ConfigStore getPreferences() {
        return getInstance();
    }
}
