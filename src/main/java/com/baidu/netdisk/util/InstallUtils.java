package com.baidu.netdisk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baidu.netdisk.BaseApplication;

/**
 * How this run of the app was installed: the first run after a fresh install, the first run after
 * an update over an older version (cover install), or neither. Worked out once per process from
 * the version code the previous run left in the preferences.
 */
public final class InstallUtils {

    private static final String PREFS = "install_utils";

    private static final String KEY_VERSION_CODE = "last_version_code";

    private static final int STATE_NORMAL = 0;

    private static final int STATE_FIRST_INSTALL = 1;

    private static final int STATE_COVER_INSTALL = 2;

    private static int sState = -1;

    private InstallUtils() {
    }

    public static boolean isFirstInstall() {
        return getState() == STATE_FIRST_INSTALL;
    }

    public static boolean isCoverInstall() {
        return getState() == STATE_COVER_INSTALL;
    }

    @SuppressWarnings("deprecation")
    private static synchronized int getState() {
        if (sState >= 0) {
            return sState;
        }
        Context context = BaseApplication.getContext();
        int current;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            current = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            current = 0;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains(KEY_VERSION_CODE)) {
            sState = STATE_FIRST_INSTALL;
        } else if (prefs.getInt(KEY_VERSION_CODE, current) != current) {
            sState = STATE_COVER_INSTALL;
        } else {
            sState = STATE_NORMAL;
        }
        prefs.edit().putInt(KEY_VERSION_CODE, current).apply();
        return sState;
    }
}
