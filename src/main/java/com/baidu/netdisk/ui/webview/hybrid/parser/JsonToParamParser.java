/*
 * Flattens a JSON object string into a query-style string of key=value pairs, each pair prefixed
 * by an ampersand.
 */
package com.baidu.netdisk.ui.webview.hybrid.parser;

import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonToParamParser {

    public static String jsonToParam(String jsonParam) {
        // Null or empty input gives an empty string rather than null.
        if (TextUtils.isEmpty(jsonParam)) {
            return "";
        }
        Logger2.d("JsonToParamParser", "jsonParam:" + jsonParam);
        String param = "";
        try {
            JSONObject o = new JSONObject(jsonParam);
            // TODO if the o is JSONArray?
            if (o instanceof JSONObject) {
                @SuppressWarnings("unchecked")
                Iterator<String> iterator = o.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Nested objects or arrays are written out as their JSON text.
                    String value = o.get(key) == null ? "" : o.get(key).toString();
                    // Example: {"a":1,"b":"x"} becomes "&a=1&b=x"; values are not URL-encoded and
                    // pair order follows the object's key iteration.
                    param = param + "&" + key + "=" + value;
                }
            }
        } catch (JSONException e) {
            // If the text is not a JSON object, construction throws here and the empty string is
            // returned.
            e.printStackTrace();
        }

        Logger2.d("JsonToParamParser", "param:" + param);
        return param;
    }

}
