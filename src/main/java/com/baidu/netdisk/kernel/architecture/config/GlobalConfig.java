package com.baidu.netdisk.kernel.architecture.config;

import android.content.Context;

import com.baidu.netdisk.BaseApplication;

/**
 * The config blocks the server hands out, each a JSON string under its key (see ServerConfigKey).
 */
public class GlobalConfig extends PreferenceStore {

    private static volatile GlobalConfig sInstance;

    private GlobalConfig(Context context) {
        super(context, "GlobalConfig");
    }

    public static GlobalConfig getInstance() {
        if (sInstance == null || sInstance.isStale()) {
            synchronized (GlobalConfig.class) {
                if (sInstance == null || sInstance.isStale()) {
                    sInstance = new GlobalConfig(BaseApplication.mContext);
                }
            }
        }
        return sInstance;
    }
}
