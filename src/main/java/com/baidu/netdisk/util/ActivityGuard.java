package com.baidu.netdisk.util;

import android.app.Activity;

import com.baidu.netdisk.account.AccountUtils;

/**
 * Keeps a screen that shows the account's own data from opening without a signed-in account (for
 * example when it is restored or started from a shortcut after signing out): it is closed.
 */
public final class ActivityGuard {

    private ActivityGuard() {
    }

    /** True when the screen was closed and its onCreate must stop. */
    public static boolean shouldIntercept(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        if (!AccountUtils.getInstance().isLogin()) {
            activity.finish();
            return true;
        }
        return false;
    }
}
