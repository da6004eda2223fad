/*
 * Lets the web page have a request fetched natively through IHybridInterfaceProxyAction. For
 * "getInterfacePreloadInfo", preloadInterface parses ProxyParams, appends each params entry to
 * preLoadUrl as a URL-encoded query parameter, stores the request in mJSCaller under its
 * callbackId and asks mAction to fetch it. The fetcher answers through onProxyResult, which
 * replies to the stored request and removes it. Other action names get no reply.
 */
package com.baidu.netdisk.ui.webview.hybrid.action;

import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.ArchitectureUtils;
import com.baidu.netdisk.ui.view.IBaseView;
import com.baidu.netdisk.ui.webview.hybrid.action2.ActionParam;
import com.baidu.netdisk.ui.webview.hybrid.action2.ProxyParams;
import com.baidu.netdisk.ui.webview.hybrid.parser.ProxyParamsParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用原生Http请求接口 <p>
 * 内部action调用"getInterfacePreloadInfo"
 * @see com.baidu.netdisk.ui.webview.hybrid.action2.ProxyParams 内params字段名称参考 ProxyParams中字段
 */

public class HybridActionInterfaceProxy extends HybridAction implements IInterfaceProxyResult {

    private static final String TAG = "HybridActionInterfaceProxy";

    /**
     * Pending requests keyed by callbackId, added just before the fetch and removed in
     * onProxyResult; a repeated callbackId replaces the earlier entry.
     */
    private HashMap<String, ActionParam> mJSCaller = new HashMap<>();
    private IHybridInterfaceProxyAction mAction = null;

    public HybridActionInterfaceProxy(IBaseView baseView, IHybridInterfaceProxyAction action) {
        super(baseView);
        mAction = action;
    }
    @Override
    public void onAction(ActionParam actionParam) {
        ArchitectureUtils.Logger2.d(TAG, "HybridActionPreLoad action");
        if (isDestroy()) {
            return;
        }
        if ("getInterfacePreloadInfo".equals(actionParam.action)) {
            preloadInterface(actionParam, actionParam.mParams);
        }

    }

    private void preloadInterface(ActionParam actionParam, String jsonParam) {
        ArchitectureUtils.Logger2.d(TAG, "jsonParam:: " + jsonParam);
        ProxyParams param = new ProxyParamsParser().parse(jsonParam);
        if (param == null || TextUtils.isEmpty(param.preLoadUrl)) {
            sendResult(actionParam, 0, "params error", new JSONObject());
            return;
        }
        if (mAction == null) {
            sendResult(actionParam, 0, "action params error", new JSONObject());
            return;
        }
        String url = param.preLoadUrl;
        // Each entry is appended in map iteration order; for example "/api" with {k: "a b"}
        // becomes "/api?k=a+b", and a second entry would be joined with "&".
        if (null != param.params && !param.params.isEmpty()) {
            for (Map.Entry<String, String> object : param.params.entrySet()) {
                url = appendParam(url, object.getKey(), object.getValue(), actionParam);
            }
        }
        ArchitectureUtils.Logger2.d(TAG, "param.preLoadUrl:: "+ url);
        // Stored before the fetch starts so that even an immediate callback finds the request.
        mJSCaller.put(actionParam.callbackId, actionParam);
        // Only the exact, case-sensitive string "POST" selects POST; null or any other value
        // passes false.
        boolean isPost = "POST".equals(param.requestMethod);
        mAction.fetchInterfaceProxy(actionParam.callbackId, url, this, isPost);

    }

    @Override
    public void onProxyResult(String callbackId, String result) {
        // The result must be a JSON object string; anything else replies code 0 "pre load failed".
        // The finally block removes the pending entry in both cases.
        try {
            ArchitectureUtils.Logger2.d(TAG, "params::" + result);
            sendResult(mJSCaller.get(callbackId), 1, "pre load success",
                    new JSONObject(result));
        } catch (JSONException e) {
            sendResult(mJSCaller.get(callbackId), 0, "pre load failed", new JSONObject());
        } finally {
            mJSCaller.remove(callbackId);
        }
    }


    /**
     * Uses "?" when the URL has no query yet and "&" otherwise; the value is URL-encoded as UTF-8,
     * while the key is appended as given.
     */
    private String appendParam(String url, String key, String value, ActionParam actionParam) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(url);
        if (!url.contains("?")) {
            urlBuilder.append("?");
        } else {
            urlBuilder.append("&");
        }
        try {
            urlBuilder.append(key).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            ArchitectureUtils.Logger2.e(TAG, e.getMessage(), e);
            sendResult(actionParam, 0, "params error", new JSONObject());
        }

        return urlBuilder.toString();
    }
}
