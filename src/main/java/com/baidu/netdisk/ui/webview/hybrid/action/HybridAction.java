package com.baidu.netdisk.ui.webview.hybrid.action;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.ui.view.IBaseView;
import com.baidu.netdisk.ui.webview.BaseWebViewFragment;
import com.baidu.netdisk.ui.webview.hybrid.action2.ActionParam;
import com.baidu.netdisk.ui.webview.hybrid.call.CallResponse;
import com.baidu.netdisk.ui.webview.hybrid.call.HybridCallHelper;

import org.json.JSONObject;

/**
 * Base of the JS bridge actions. A page calls {@link #onAction(ActionParam)} with a sub-action; the
 * answer goes back to the page's callback through {@link #sendResult}.
 */
public class HybridAction implements BaseAction {

    private static final String TAG = "HybridAction";

    @Nullable
    protected IBaseView mBaseView;

    /**
     * The call being answered.
     */
    protected ActionParam actionParam;

    /**
     * The page fragment the current call came from; null when the action runs without a page (push
     * landings).
     */
    @Nullable
    protected BaseWebViewFragment mWebContainer;

    /**
     * The page the current call came from; its answer goes there.
     */
    @Nullable
    private WebView mWebView;

    public HybridAction(IBaseView baseView) {
        mBaseView = baseView;
    }

    public void setWebContainer(@Nullable BaseWebViewFragment webContainer) {
        mWebContainer = webContainer;
    }

    public void setWebView(@Nullable WebView webView) {
        mWebView = webView;
    }

    /**
     * The plain action knows no sub-action.
     */
    @Override
    public void onAction(ActionParam param) {
        if (isDestroy()) {
            return;
        }
        actionParam = param;
        handleOtherAction(param);
    }

    /**
     * True once the screen the action works for is gone.
     */
    public boolean isDestroy() {
        if (mBaseView == null) {
            return true;
        }
        Activity activity = mBaseView.getActivity();
        return activity == null || activity.isFinishing();
    }

    /**
     * Answers a sub-action the action does not know.
     */
    protected void handleOtherAction(@Nullable ActionParam param) {
        NetDiskLog.w(TAG, "unknown action " + (param == null ? null : param.action));
        sendResult(param, 0, "action not support", new JSONObject());
    }

    /**
     * Answers a call: code 1 success, 0 failure (or a code the action names).
     */
    protected void sendResult(@Nullable ActionParam param, int code, String msg, JSONObject data) {
        if (param == null) {
            return;
        }
        dispatch(new CallResponse(param.callbackId, code, msg, data));
    }

    /**
     * Calls a page function by name, for events the page did not ask about (for example "refresh").
     */
    protected void sendResultToFunction(String functionName, int code, String msg, JSONObject data) {
        dispatch(new CallResponse(functionName, code, msg, data));
    }

    private void dispatch(CallResponse response) {
        WebView webView = getWebView();
        if (webView == null) {
            NetDiskLog.d(TAG, "no page for " + response.responseName);
            return;
        }
        HybridCallHelper.dispatchCall(webView, response);
    }

    @Nullable
    protected WebView getWebView() {
        if (mWebView != null) {
            return mWebView;
        }
        if (mWebContainer != null && mWebContainer.getWebView() != null) {
            return mWebContainer.getWebView();
        }
        if (mBaseView instanceof IWebViewListener) {
            return ((IWebViewListener) mBaseView).getWebView();
        }
        Activity activity = mBaseView == null ? null : mBaseView.getActivity();
        if (activity instanceof IWebViewListener) {
            return ((IWebViewListener) activity).getWebView();
        }
        return null;
    }
}
