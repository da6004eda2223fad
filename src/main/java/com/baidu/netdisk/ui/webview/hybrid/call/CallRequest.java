/*
 * Serializes a call sent to the H5 page into a JSON string, with apiName and func nested under a
 * "data" object and handlerName and callbackId at the top level beside it.
 */
package com.baidu.netdisk.ui.webview.hybrid.call;

import org.json.JSONException;
import org.json.JSONObject;

public class CallRequest implements ICallEntity {
    public String handlerName;//接受者
    public String callbackId;//回调方法名
    public String apiName;
    public String func;//子映射

    public CallRequest(String handlerName, String callbackId, String apiName, String func) {
        this.handlerName = handlerName;
        this.callbackId = callbackId;
        this.apiName = apiName;
        this.func = func;
    }

    @Override
    public String getRequestString() {
        JSONObject request = new JSONObject();
        JSONObject data = new JSONObject();

        try {
            // org.json drops a key whose value is null, so a null field is simply absent from the
            // output rather than written as null.
            data.put("apiName", this.apiName);
            data.put("func", this.func);

            request.put("data", data);
            request.put("handlerName", this.handlerName);
            request.put("callbackId", this.callbackId);

        } catch (JSONException e) {
            // A failure is only printed, and whatever keys were added before it are still
            // returned.
            e.printStackTrace();
        }

        return request.toString();
    }


}
