/*
 * Handles the netdisk_shareFile scheme by checking a file id and path from the request and handing
 * them to ShareFileDelegation, which runs in a PluginDelegateActivity. The request needs params
 * with a non-empty cb, plus a data object holding a numeric fileId string and a non-empty path.
 * The current app id is added to the bundle. Once the delegate is launched, the status callback
 * reports 0 at once. The delegate's share_result flag is sent to cb later as status 0 or 1001.
 */
package com.baidu.swan.impl.scheme.extend.netdisk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.searchbox.process.ipc.agent.activity.PluginDelegateActivity;
import com.baidu.searchbox.process.ipc.delegate.DelegateListener;
import com.baidu.searchbox.process.ipc.delegate.DelegateLauncher;
import com.baidu.searchbox.process.ipc.delegate.DelegateResult;
import com.baidu.searchbox.unitedscheme.CallbackHandler;
import com.baidu.searchbox.unitedscheme.SchemeRequest;
import com.baidu.searchbox.unitedscheme.util.SchemeUtils;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.swan.apps.runtime.SwanApp;
import com.baidu.swan.apps.scheme.SchemeDispatcher;
import com.baidu.swan.apps.scheme.actions.SwanAppAction;

import org.json.JSONObject;

/**
 * 分享此小程序项目文件（通过网盘系统组件api分享）
 */
public class ShareFileAction extends SwanAppAction {
    public ShareFileAction(SchemeDispatcher scheme) {
        super(scheme, "/swanAPI/netdisk_shareFile");
    }

    @Override
    public boolean handle(Context context, SchemeRequest schemeRequest, final CallbackHandler callbackHandler, SwanApp swanApp) {
        if (swanApp == null) {
            // A missing app or activity fails with 1001 and an empty message; every bad request
            // field in this action fails with 202.
            schemeRequest.result = SchemeUtils.buildJsonResult(1001, "");
            return false;
        }

        // The app id is read statically from SwanApp, not from the swanApp argument, and an empty
        // id fails with 202.
        final String appId = SwanApp.getAppId();
        if (TextUtils.isEmpty(appId)) {
            schemeRequest.result = SchemeUtils.buildJsonResult(202, "illegal appId");
            return false;
        }
        Logger2.d("SwanAppAction", "handle action, appid = " + appId
                + ", scheme = " + schemeRequest.getUri());

        JSONObject params = getParamJson(schemeRequest, "params");
        if (params == null) {
            schemeRequest.result = SchemeUtils.buildJsonResult(202, "illegal params");
            return false;
        }
        // optString gives an empty string for a missing cb, so a missing and a blank callback id
        // are rejected alike.
        final String resultCallback = params.optString("cb");
        if (TextUtils.isEmpty(resultCallback)) {
            schemeRequest.result = SchemeUtils.buildJsonResult(202, "illegal resultCallback");
            return false;
        }

        JSONObject data = params.optJSONObject("data");
        if (data == null) {
            schemeRequest.result = SchemeUtils.buildJsonResult(202, "illegal params");
            return false;
        }
        String fileId = data.optString("fileId");
        String path = data.optString("path");
        // Both fields are required. fileId arrives as a string and must parse as a long below.
        if (TextUtils.isEmpty(fileId) || TextUtils.isEmpty(path)) {
            schemeRequest.result = SchemeUtils.buildJsonResult(202, "illegal params");
            return false;
        }

        Logger2.d("SwanAppAction", "do share file action, fileId = " + fileId + ", path = " + path);
        Bundle bundle = new Bundle();
        // Long.parseLong rejects non-numeric text. For example, "12a" throws and the request ends
        // with 202, while "123" is stored as 123L under fileId.
        try {
            bundle.putLong("fileId", Long.parseLong(fileId));
        } catch (NumberFormatException e) {
            schemeRequest.result = SchemeUtils.buildJsonResult(202, "illegal params");
            return false;
        }
        bundle.putString("path", path);
        // ShareFileDelegation reads the keys fileId, path and appId back from its arguments.
        bundle.putString("appId", appId);
        // The delegate activity is started from the app's own activity, so a null activity fails
        // before anything is launched.
        Activity activity = swanApp.getActivity();
        if (activity == null) {
            schemeRequest.result = SchemeUtils.buildJsonResult(1001, "");
            return false;
        }
        // DelegateLauncher runs ShareFileDelegation with this bundle as its arguments and passes
        // the delegation's result bundle to the listener.
        DelegateLauncher.launch(activity,
                PluginDelegateActivity.class, ShareFileDelegation.class, bundle, new DelegateListener() {
                    @Override
                    public void onDelegateCallBack(@NonNull DelegateResult result) {
                        Logger2.d("SwanAppAction", "onDelegateCallBack + result = " + result.resultBundle.toString());
                        // A missing share_result flag defaults to false, so any result without it
                        // is reported as 1001; only true maps to 0.
                        boolean shareResult = result.resultBundle.getBoolean("share_result", false);
                        String resultData = SchemeUtils.buildStatusResult(!shareResult ?
                                1001 : 0).toString();
                        callbackHandler.handleCallback(resultCallback, resultData);
                    }
                });
        // Status 0 only means the share flow was started; the share outcome reaches the caller
        // later through resultCallback.
        SchemeUtils.sendStatusCallback(callbackHandler, schemeRequest, 0);
        return true;
    }
}
