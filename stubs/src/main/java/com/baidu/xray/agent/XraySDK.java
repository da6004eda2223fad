// Stand-in for the vendor APM agent (xray): the SDK facade. Nothing is uploaded; custom keys are kept
// in memory and exceptions go to the log.
package com.baidu.xray.agent;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XraySDK {

    private static final String TAG = "XraySDK";

    private static final Map<String, String> sCustomKV = new ConcurrentHashMap<String, String>();

    public static void setUsersCustomKV(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            sCustomKV.remove(key);
        } else {
            sCustomKV.put(key, value);
        }
    }

    public static void uploadException(Throwable throwable, String tag) {
        Log.w(TAG, "exception " + tag + " " + sCustomKV, throwable);
    }
}
