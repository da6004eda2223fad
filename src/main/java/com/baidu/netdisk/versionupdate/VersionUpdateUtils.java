package com.baidu.netdisk.versionupdate;

import android.content.Context;
import android.content.pm.PackageManager;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The state of the update check: at most one successful check a day, and whether the newest
 * version found must be installed (a forced update).
 */
public final class VersionUpdateUtils {

    static final String KEY_CHECK_DAY = "version_update_check_day";

    static final String KEY_FORCE_UPDATE = "version_update_force";

    private VersionUpdateUtils() {
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * The version code of the installed app, 0 when it can't be read.
     */
    public static int getVersionCode() {
        Context context = BaseApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Whether a check already succeeded today.
     */
    public static boolean hasUpdatedToday() {
        return today().equals(ConfigPreferences.getInstance().getString(KEY_CHECK_DAY, null));
    }

    /**
     * Records that today's check succeeded (true) or that the next one must run again (false).
     */
    public static void setCheckSuccess(boolean success) {
        if (success) {
            ConfigPreferences.getInstance().putString(KEY_CHECK_DAY, today());
        } else {
            ConfigPreferences.getInstance().remove(KEY_CHECK_DAY);
        }
        ConfigPreferences.getInstance().asyncCommit();
    }

    /**
     * Whether the version found is newer than the installed one.
     */
    public static boolean isNewVersion(String version, int versionCode) {
        return versionCode > getVersionCode();
    }

    public static void setForceUpdate() {
        ConfigPreferences.getInstance().putBoolean(KEY_FORCE_UPDATE, true);
        ConfigPreferences.getInstance().asyncCommit();
    }
}
