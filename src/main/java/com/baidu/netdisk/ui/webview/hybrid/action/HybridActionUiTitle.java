/*
 * Lets a page change its host screen's title bar. "setTitle" reads a title from the JSON and
 * passes it, with the page's current url, to the activity when it implements ITitleChangeCallBack.
 * "controlRightBtn" reads a status and an optional image url and gives them to the activity when
 * it implements ITitleRightBtnChange, and also to the ITitleBarAction from the constructor. Other
 * sub-actions go to the inherited handler.
 */
package com.baidu.netdisk.ui.webview.hybrid.action;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.netdisk.ui.view.IBaseView;
import com.baidu.netdisk.ui.webview.ITitleChangeCallBack;
import com.baidu.netdisk.ui.webview.ITitleRightBtnChange;
import com.baidu.netdisk.ui.webview.hybrid.action2.ActionParam;
import com.baidu.netdisk.ui.webview.hybrid.param.ControllerRightBtnParam;
import com.baidu.netdisk.ui.webview.hybrid.parser.ControllerRightBtnParamParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WPJS_ui_title: the page sets the screen's title ("setTitle" {title}) or its right button
 * ("controlRightBtn").
 */
public class HybridActionUiTitle extends HybridAction {

    /**
     * May be null; then only the activity hears of right button changes.
     */
    private final ITitleBarAction mTitleBarAction;

    public HybridActionUiTitle(IBaseView baseView, ITitleBarAction titleBarAction) {
        super(baseView);
        mTitleBarAction = titleBarAction;
    }

    @Override
    public void onAction(ActionParam param) {
        if (isDestroy()) {
            return;
        }
        actionParam = param;
        if ("setTitle".equals(param.action)) {
            setTitle(param);
        } else if ("controlRightBtn".equals(param.action)) {
            controlRightBtn(param);
        } else {
            handleOtherAction(param);
        }
    }

    private void setTitle(ActionParam param) {
        String title;
        try {
            // optString returns "" for a missing key, so {} fails the check below just as bad JSON
            // does.
            title = new JSONObject(param.mParams).optString("title");
        } catch (JSONException | NullPointerException e) {
            title = null;
        }
        Activity activity = mBaseView.getActivity();
        // Also fails when the activity can't take the title, so the page hears code 0 instead of
        // nothing happening.
        if (TextUtils.isEmpty(title) || !(activity instanceof ITitleChangeCallBack)) {
            sendResult(param, 0, "params error", new JSONObject());
            return;
        }
        // The url is null when no web view is available; the callback still gets the title.
        String pageUrl = getWebView() == null ? null : getWebView().getUrl();
        ((ITitleChangeCallBack) activity).onTitleChange(pageUrl, title);
        sendResult(param, 1, "", new JSONObject());
    }

    private void controlRightBtn(ActionParam param) {
        ControllerRightBtnParam btnParam = new ControllerRightBtnParamParser().parse(param.mParams);
        // Only the status is checked; imgUrl may be null.
        if (btnParam == null || TextUtils.isEmpty(btnParam.status)) {
            sendResult(param, 0, "params error", new JSONObject());
            return;
        }
        Activity activity = mBaseView.getActivity();
        // Any status other than "show" counts as hide here, so "hidden" hides the button.
        if (activity instanceof ITitleRightBtnChange) {
            ((ITitleRightBtnChange) activity).changeTitleRightBtn("show".equals(btnParam.status));
        }
        if (mTitleBarAction != null) {
            // The zeros pass no text or image resource, so only the status and imgUrl take effect.
            mTitleBarAction.controlRightBtn(0, 0, btnParam.status, btnParam.imgUrl);
        }
        // Code 1 goes out even when neither receiver exists.
        sendResult(param, 1, "", new JSONObject());
    }
}
