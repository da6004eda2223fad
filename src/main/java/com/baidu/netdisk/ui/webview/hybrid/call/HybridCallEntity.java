package com.baidu.netdisk.ui.webview.hybrid.call;

import org.json.JSONObject;

/**
 * A call of a page function by name (for example "backToTop" or "refresh") with a code, a message and
 * data, in the form of a {@link CallResponse}.
 */
public class HybridCallEntity extends CallResponse {

    public HybridCallEntity(String functionName, int code, String msg, JSONObject result) {
        super(functionName, code, msg, result);
    }
}
