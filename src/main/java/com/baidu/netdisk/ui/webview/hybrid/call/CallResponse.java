/*
 * Serializes the reply to a call as JSON, with responseName at the top level and a responseData
 * object holding code, msg and result.
 */
package com.baidu.netdisk.ui.webview.hybrid.call;

import org.json.JSONException;
import org.json.JSONObject;

public class CallResponse implements ICallEntity {

    public int code;//错误码
    public String msg;//错误信息
    public JSONObject result;//返回数据
    public String responseName;//原方法名


    public CallResponse(String responseName, int code, String msg, JSONObject result) {
        this.responseName = responseName;
        this.code = code;
        this.msg = msg;
        this.result = result;
    }


    @Override
    public String getRequestString() {
        JSONObject request = new JSONObject();
        JSONObject response = new JSONObject();

        try {
            response.put("code", code);
            response.put("msg", msg);
            // result is embedded as a nested JSON object, not as a string, and a null msg or
            // result leaves that key out.
            response.put("result", result);

            request.put("responseName", responseName);
            request.put("responseData", response);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return request.toString();
    }


}
