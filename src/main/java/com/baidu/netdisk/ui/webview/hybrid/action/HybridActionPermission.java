/*
 * Answers the page's permission bridge calls. A "check" call reads a permission name from the JSON
 * parameters and replies with granted 1 or 0. An "openSetting" call opens the system details
 * screen for this app's own package. Any other sub-action goes to the inherited handler, and
 * nothing at all is done once the action reports itself destroyed.
 */
package com.baidu.netdisk.ui.webview.hybrid.action;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.baidu.netdisk.ui.view.IBaseView;
import com.baidu.netdisk.ui.webview.hybrid.action2.ActionParam;
import com.baidu.netdisk.ui.webview.hybrid.param.PermissionParam;
import com.baidu.netdisk.ui.webview.hybrid.parser.PermissionParamParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WPJS_env_permission: "check" tells the page whether the app holds an Android permission,
 * "openSetting" opens the app's settings page where the user grants it.
 */
public class HybridActionPermission extends HybridAction {

    public HybridActionPermission(IBaseView baseView) {
        super(baseView);
    }

    @Override
    public void onAction(ActionParam param) {
        if (isDestroy()) {
            return;
        }
        actionParam = param;
        if ("check".equals(param.action)) {
            check(param);
        } else if ("openSetting".equals(param.action)) {
            // The "package:" uri built from this app's package name makes the settings screen open
            // on this app's own details page.
            mBaseView.getActivity().startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", mBaseView.getActivity().getPackageName(), null)));
            // The reply goes out as soon as the screen is started, so it never tells whether the
            // user changed anything there.
            sendResult(param, 1, "", new JSONObject());
        } else {
            handleOtherAction(param);
        }
    }

    private void check(ActionParam param) {
        PermissionParam permissionParam = new PermissionParamParser().parse(param.mParams);
        // A parser result of null or an empty permission name answers code 0 with "params error".
        if (permissionParam == null || TextUtils.isEmpty(permissionParam.permission)) {
            sendResult(param, 0, "params error", new JSONObject());
            return;
        }
        // Only compares the current state with PERMISSION_GRANTED; the user is never prompted.
        boolean granted = ContextCompat.checkSelfPermission(mBaseView.getActivity(), permissionParam.permission)
                == PackageManager.PERMISSION_GRANTED;
        try {
            // For example, a held android.permission.CAMERA answers {"granted":1}, and a missing
            // one answers {"granted":0}.
            sendResult(param, 1, "", new JSONObject().put("granted", granted ? 1 : 0));
        } catch (JSONException e) {
            sendResult(param, 0, "", new JSONObject());
        }
    }
}
