// Stand-in for the vendor APM agent (xray): its internal log, written to android.util.Log.
package com.baidu.xray.agent.log;

import android.util.Log;

public class XrayLog {

    private static final String TAG = "Xray";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
