package com.baidu.netdisk.ui.webview.hybrid.parser;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the order a page wants paid.
 */
public final class PayProductParser {

    private PayProductParser() {
    }

    /**
     * @return the order as JSON text, or null when the parameters are no JSON object
     */
    public static String parsePayParams(String params) {
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        try {
            JSONObject order = new JSONObject(params);
            return order.length() == 0 ? null : order.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
