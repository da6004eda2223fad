package com.baidu.netdisk.base.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;

import java.util.Collections;
import java.util.List;

public class AppVersionUtils {

    /** The installed version name; "" if it cannot be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Whether this is a development branch build rather than a release (the debug flag). */
    public static boolean isBranchVersion() {
        return Logger2.isDebug();
    }

    /** The activities that can take the intent. */
    public static List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
        Context context = BaseApplication.getContext();
        if (context == null) {
            return Collections.emptyList();
        }
        return context.getPackageManager().queryIntentActivities(intent, flags);
    }
}
