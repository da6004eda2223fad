/*
 * Sends scheme failure and upgrade events to the shared StatisticManager. Each method builds a
 * small JSON object, writing the literal string "null" when the URI is missing, and passes its
 * text under a fixed event id: 326 for errors with a message, 328 for upgrade use.
 */
package com.baidu.searchbox.unitedscheme;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SchemeStatistics {

    /**
     * 上报scheme异常日志
     *
     * @param schemeUri scheme
     * @param errorMsg  错误信息
     */
    public static void reportError(Uri schemeUri, String errorMsg) {
        JSONObject json = new JSONObject();
        try {
            json.put("scheme", schemeUri == null ? "null" : schemeUri.toString());
            json.put("msg", TextUtils.isEmpty(errorMsg) ? "null" : errorMsg);
        } catch (JSONException e) {
            // A put failure is only logged, and the event is still sent with whatever fields were
            // written.
            e.printStackTrace();
        }

        StatisticManager.getInstance().onEvent("326", json.toString());
    }

    /**
     * 上报scheme请求使用了升级统计字段
     *
     * @param schemeUri scheme
     */
    public static void reportUpgradeScheme(Uri schemeUri) {
        JSONObject json = new JSONObject();
        try {
            json.put("scheme", schemeUri == null ? "null" : schemeUri.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StatisticManager.getInstance().onEvent("328", json.toString());
    }
}
