/*
 * Stands in for the outside novel base module (com.baidu.netdisk.novel.basecomponent): the reading
 * engine's preferences (night mode, reading progress per book), kept in SharedPreferences.
 */
package com.baidu.netdisk.novel.basecomponent.helper;

import android.content.Context;
import android.content.SharedPreferences;

public final class BDReaderPreferenceHelper {

    private static final String NAME = "bdreader_preferences";

    private static volatile BDReaderPreferenceHelper sInstance;

    private final SharedPreferences mPreferences;

    private BDReaderPreferenceHelper(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new BDReaderPreferenceHelper(context);
        }
    }

    /** Without an init before, the preferences are those of the running application. */
    public static BDReaderPreferenceHelper getInstance() {
        if (sInstance == null) {
            init(com.baidu.netdisk.BaseApplication.getContext());
        }
        return sInstance;
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean fallback) {
        return mPreferences.getBoolean(key, fallback);
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String fallback) {
        return mPreferences.getString(key, fallback);
    }
}
