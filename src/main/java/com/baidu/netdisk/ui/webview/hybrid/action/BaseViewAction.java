/*
 * Answers getClientInfo with one JSON object holding the platform, Android release and SDK level,
 * model, app version name, and the screen's width and height in pixels and its density. Other
 * sub-actions go to handleOtherAction.
 */
package com.baidu.netdisk.ui.webview.hybrid.action;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.baidu.netdisk.ui.view.IBaseView;
import com.baidu.netdisk.ui.webview.hybrid.action2.ActionParam;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WPJS_device_client getClientInfo: tells the page about the app and the phone.
 */
public class BaseViewAction extends HybridAction {

    public BaseViewAction(IBaseView baseView) {
        super(baseView);
    }

    @Override
    public void onAction(ActionParam param) {
        if (isDestroy()) {
            return;
        }
        actionParam = param;
        if (!"getClientInfo".equals(param.action)) {
            handleOtherAction(param);
            return;
        }
        // The activity supplies the package manager and the display metrics, so the answer
        // describes the current screen's resources.
        Activity activity = mBaseView.getActivity();
        try {
            JSONObject info = new JSONObject();
            info.put("platform", "android");
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("sdkInt", Build.VERSION.SDK_INT);
            info.put("model", Build.MODEL);
            try {
                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                info.put("appVersion", packageInfo.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                info.put("appVersion", "");
            }
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            info.put("screenWidth", metrics.widthPixels);
            info.put("screenHeight", metrics.heightPixels);
            info.put("density", metrics.density);
            sendResult(param, 1, "", info);
        } catch (JSONException e) {
            // Any failure to put a value is answered with code 0, "client info error" and empty
            // data.
            sendResult(param, 0, "client info error", new JSONObject());
        }
    }
}
