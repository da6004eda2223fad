/*
 * Builds and sends statistics requests. sendStatistics assembles fixed device and app fields, the
 * caller's parameters and a timestamp into RequestParams, builds the request through
 * RequestBuilder and hands it to HttpClient2. sendErrorLog wraps an error text as one more
 * parameter under a fixed statistics name.
 */
package com.baidu.pass.gid.base.utils;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.pass.http.HttpClient2;
import com.baidu.pass.http.HttpRequest2;
import com.baidu.pass.http.RequestParams;
import com.baidu.pass.http.ResponseListener;
import com.baidu.pass.ndid.base.utils.DeviceInfoUtils;

import java.util.HashMap;
import java.util.Map;

public class StatisticsReporter {

    /**
     * Sends a fixed set of device and app fields plus the given params, tagged with keyId as "name",
     * with no cookies, no body and no retries.
     */
    public static void sendStatistics(Context context, String keyId, Map<String, String> params) {

        // Fixed identifying fields go in first; name carries keyId, for example
        // "gid_sdk_error_log" from sendErrorLog.
        RequestParams requestParams = new RequestParams();
        requestParams.put("pid", "111");
        requestParams.put("type", "1023");
        requestParams.put("device", "android");
        requestParams.put("name", keyId);
        // A null or empty model or OS release is sent as an empty string.
        String deviceModel = "";
        if (TextUtils.isEmpty(Build.MODEL)) {
            deviceModel = "";
        } else {
            deviceModel = Build.MODEL;
        }
        requestParams.put("device_model", deviceModel);
        requestParams.put("clientfrom", "gid_sdk");
        requestParams.put("app_version", DeviceInfoUtils.getAppVersion(context));
        requestParams.put("cuid", DeviceInfoUtils.getCuid(context));
        String osVersion = "";
        if (TextUtils.isEmpty(Build.VERSION.RELEASE)) {
            osVersion = "";
        } else {
            osVersion = Build.VERSION.RELEASE;
        }
        requestParams.put("os_v", osVersion);
        // Caller entries go in after the fixed fields; a null map adds nothing.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                requestParams.put(entry.getKey(), entry.getValue());
            }
        }
        // Millisecond timestamp added last, so repeated sends carry differing values.
        requestParams.put("v", String.valueOf(System.currentTimeMillis()));

        HttpRequest2 request = RequestBuilder.buildRequest(context, "https://stats.example/v.gif", requestParams, null, null, 0);
        HttpClient2 httpClient2 = new HttpClient2();
        // Responses are delivered on the main looper, and both callbacks only defer to the
        // superclass, so the outcome is not acted on here.
        httpClient2.send(context, request, new ResponseListener(Looper.getMainLooper()) {
            @Override
            protected void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }

            @Override
            protected void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
            }
        });
    }

    public static void sendErrorLog(Context context, String errorLog, Map<String, String> params) {

        // A null map is replaced with a new one; otherwise the caller's own map gains the
        // error_log entry.
        if (params == null) {
            params = new HashMap<String, String>();
        }

        params.put("error_log", errorLog);
        sendStatistics(context, "gid_sdk_error_log", params);
    }

}
