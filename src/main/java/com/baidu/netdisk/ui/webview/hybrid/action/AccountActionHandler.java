/*
 * Answers two bridge calls about other apps. isInstall asks the package manager whether a named
 * package is installed and answers {"installed":1} or {"installed":0}; launchApp opens an app by a
 * URL scheme or by its package's launch intent. Bad parameters or a failed start are answered with
 * code 0 and a message.
 */
package com.baidu.netdisk.ui.webview.hybrid.action;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.ui.view.IBaseView;
import com.baidu.netdisk.ui.webview.hybrid.action2.ActionParam;
import com.baidu.netdisk.ui.webview.hybrid.param.IsInstallParam;
import com.baidu.netdisk.ui.webview.hybrid.param.LaunchAppParam;
import com.baidu.netdisk.ui.webview.hybrid.parser.IsInstallParamParser;
import com.baidu.netdisk.ui.webview.hybrid.parser.LaunchAppParamParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WPJS_third_app: "isInstall" tells the page whether an app is on the phone, "launchApp" opens it.
 */
public class AccountActionHandler extends HybridAction {

    public AccountActionHandler(IBaseView baseView) {
        super(baseView);
    }

    @Override
    public void onAction(ActionParam param) {
        // A call that arrives after the screen is gone gets no answer at all.
        if (isDestroy()) {
            return;
        }
        actionParam = param;
        if ("isInstall".equals(param.action)) {
            isInstall(param);
        } else if ("launchApp".equals(param.action)) {
            launchApp(param);
        } else {
            handleOtherAction(param);
        }
    }

    private void isInstall(ActionParam param) {
        IsInstallParam installParam = new IsInstallParamParser().parse(param.mParams);
        if (installParam == null || TextUtils.isEmpty(installParam.packageName)) {
            sendResult(param, 0, "params error", new JSONObject());
            return;
        }
        boolean installed;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that is taken as the answer no.
            mBaseView.getActivity().getPackageManager().getPackageInfo(installParam.packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        try {
            sendResult(param, 1, "", new JSONObject().put("installed", installed ? 1 : 0));
        } catch (JSONException e) {
            sendResult(param, 0, "", new JSONObject());
        }
    }

    private void launchApp(ActionParam param) {
        LaunchAppParam launchParam = new LaunchAppParamParser().parse(param.mParams);
        // At least one of scheme and package name is needed.
        if (launchParam == null || (TextUtils.isEmpty(launchParam.scheme) && TextUtils.isEmpty(launchParam.packageName))) {
            sendResult(param, 0, "params error", new JSONObject());
            return;
        }
        Activity activity = mBaseView.getActivity();
        Intent intent;
        if (!TextUtils.isEmpty(launchParam.scheme)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(launchParam.scheme));
            if (!TextUtils.isEmpty(launchParam.packageName)) {
                intent.setPackage(launchParam.packageName);
            }
        } else {
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launch activity, and that is answered as "app not installed".
            intent = activity.getPackageManager().getLaunchIntentForPackage(launchParam.packageName);
        }
        if (intent == null) {
            sendResult(param, 0, "app not installed", new JSONObject());
            return;
        }
        try {
            activity.startActivity(intent);
            sendResult(param, 1, "", new JSONObject());
        } catch (ActivityNotFoundException | SecurityException e) {
            sendResult(param, 0, "app not installed", new JSONObject());
        }
    }
}
