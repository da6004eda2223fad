package com.baidu.netdisk.permission;

import android.os.Build;

public class PermissionHelperFactory {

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
