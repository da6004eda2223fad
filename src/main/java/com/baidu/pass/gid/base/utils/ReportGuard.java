package com.baidu.pass.gid.base.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Whether this process may report: only the app's main process does, so a start of the app's other
 * processes does not report the device again.
 */
public final class ReportGuard {

    private ReportGuard() {
    }

    public static boolean canReport(Context context) {
        String current = GidUtils.getCurrentProcessName(context);
        String main = GidUtils.getAppProcessName(context);
        return TextUtils.isEmpty(current) || TextUtils.isEmpty(main) || current.equals(main);
    }
}
