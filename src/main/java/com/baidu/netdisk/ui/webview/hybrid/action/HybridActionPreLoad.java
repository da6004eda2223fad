/*
 * Answers a page's "getPreloadInfo" request with data from an injected preload provider.
 * handlePreLoad validates the preload id, remembers the request under that id in callbackMap, and
 * asks the provider for the data. The provider answers later through onPreLoadResult or
 * onPreLoadConfigMissing, which look up the remembered request by id and reply to it.
 */
package com.baidu.netdisk.ui.webview.hybrid.action;

import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.ui.view.IBaseView;
import com.baidu.netdisk.ui.webview.hybrid.action2.ActionParam;
import com.baidu.netdisk.ui.webview.hybrid.action2.PreLoadParams;
import com.baidu.netdisk.ui.webview.hybrid.parser.PreLoadParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5调用客户端的统一入口拦截预下载Action
 *
 */
public class HybridActionPreLoad extends HybridAction implements IPreLoadResult {

    private static final String TAG = "HybridActionPreLoad";

    /**
     * Maps each preload id to the request awaiting it; a second request with the same id replaces
     * the first, so only the latest one gets the reply.
     */
    private HashMap<String, ActionParam> callbackMap = new HashMap<String, ActionParam>();

    protected IHybridPreLoadAction preLoadAction;


    public HybridActionPreLoad(IBaseView baseView, IHybridPreLoadAction preLoadAction) {
        super(baseView);
        this.preLoadAction = preLoadAction;
    }

    @Override
    public void onAction(final ActionParam actionParam) {
        Logger2.d(TAG, "HybridActionPreLoad action");
        if (isDestroy()) {
            return;
        }
        final String action = actionParam.action;
        if ("getPreloadInfo".equals(action)) {
            handlePreLoad(actionParam, actionParam.mParams);
        } else {
            handleOtherAction(actionParam);
        }
    }

    private void handlePreLoad(ActionParam actionParam, String params) {
        PreLoadParams paramsData = new PreLoadParser().parsePreLoadParams(params);

        if (paramsData == null || TextUtils.isEmpty(paramsData.preLoadId)) {
            sendResult(
                    actionParam,
                    0,
                    "params error",
                    new JSONObject());
            return;
        }

        Logger2.d(TAG, "preLoadId:: " + paramsData.preLoadId + "callbackId:: " + actionParam.callbackId);
        // Stored before the provider is called, so a provider that answers synchronously inside
        // getData already finds the request.
        callbackMap.put(paramsData.preLoadId, actionParam);

        Logger2.d(TAG, paramsData.toString());
        // With no provider, the request is answered at once with code 0.
        if (preLoadAction == null) {
            sendResult(
                    actionParam,
                    0,
                    "action params error",
                    new JSONObject());
        } else {
            preLoadAction.getData(paramsData.preLoadId, this);
        }
    }

    @Override
    public void onPreLoadResult(String preLoadId, String preLoadInfo) {
        // The provider's string must be a JSON object, which becomes the reply's data with code 1;
        // text that fails to parse is reported as code 0 "pre load failed".
        try {
            Logger2.d(TAG, "params::" + preLoadInfo);
            sendResult(
                    callbackMap.get(preLoadId),
                    1,
                    "pre load success",
                    new JSONObject(preLoadInfo));
        } catch (JSONException e) {
            sendResult(
                    callbackMap.get(preLoadId),
                    0,
                    "pre load failed",
                    new JSONObject());
        }
    }

    @Override
    public void onPreLoadConfigMissing(String preLoadId) {
        // Called when the provider has no config for the id; the remembered request gets code 0.
        sendResult(
                callbackMap.get(preLoadId),
                0,
                "no pre load config",
                new JSONObject());
    }
}
