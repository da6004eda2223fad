package com.baidu.netdisk.permission;

import android.content.Context;
import android.os.Build;

public class PermissionHelperFactory {

    private static final PermissionHelperFactory INSTANCE = new PermissionHelperFactory();

    public static PermissionHelperFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the system still optimizes the app's battery use (so it may stop it in the
     * background): the default helper's answer, negated.
     */
    public boolean isInBatteryOptimization(Context context) {
        return !createDefaultHelper().isBatteryOptimizationIgnored(context);
    }

    public static IPermissionHelper createHelper(OnPermissionCallback callback) {
        // API 23 is Android 6.0, where runtime permission requests start.
        if (Build.VERSION.SDK_INT >= 23) {
            return new PermissionHelperOnM(callback);
        }
        else {
            return new PermissionHelperUnderM(callback);
        }
    }

    public static IPermissionHelper createDefaultHelper() {
        // The helper gets a null callback. Callback use is null-checked throughout.
        return createHelper(null);
    }
}
