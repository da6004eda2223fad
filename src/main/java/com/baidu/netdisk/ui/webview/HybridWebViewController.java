package com.baidu.netdisk.ui.webview;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridAction;
import com.baidu.netdisk.ui.webview.hybrid.action.IActionManager;
import com.baidu.netdisk.ui.webview.hybrid.action2.ActionParam;
import com.baidu.netdisk.ui.webview.hybrid.parser.ActionParamParser;

/**
 * The web view client of pages with the JS bridge: a page calls the app by opening
 * bdwpin://HANDLER/ACTION/CALLBACK_ID?params=JSON. Only pages the action manager allows reach the
 * actions.
 */
public class HybridWebViewController extends BaseWebViewClient {

    private static final String TAG = "HybridWebViewController";

    static final String BRIDGE_SCHEME = "bdwpin://";

    @Nullable
    private final IActionManager mActionManager;

    public HybridWebViewController(Activity activity, @Nullable ITitleChangeCallBack titleChangeCallBack,
                                   @Nullable IActionManager actionManager) {
        super(activity, titleChangeCallBack);
        mActionManager = actionManager;
    }

    /**
     * Replaces the weak activity reference the base client holds, for when the same client is
     * moved to a new activity.
     */
    public void setActivity(Activity activity) {
        mActivityReference = new java.lang.ref.WeakReference<Activity>(activity);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The bridge check comes first, so a bridge URL never reaches the base handling.
        return handleActionUrl(view, url) || super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * @return true when the URL was a bridge call; it is then never loaded
     */
    protected boolean handleActionUrl(WebView view, String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith(BRIDGE_SCHEME)) {
            return false;
        }
        // Without an action manager, bridge URLs are still swallowed, so they are never loaded as
        // pages.
        if (mActionManager == null) {
            return true;
        }
        // The allow check is on the page shown in the web view, not on the bridge URL, which the
        // page writes itself; a null page URL is passed to isAllowedUrl as it is.
        String pageUrl = view == null ? null : view.getUrl();
        if (!mActionManager.isAllowedUrl(pageUrl)) {
            NetDiskLog.w(TAG, "bridge call refused for page " + pageUrl);
            return true;
        }
        ActionParam param = new ActionParamParser().parse(url);
        // A URL the parser cannot read is dropped, and the page gets no answer.
        if (param == null) {
            return true;
        }
        HybridAction action = mActionManager.getAction(param.mName);
        if (action == null) {
            NetDiskLog.w(TAG, "no action " + param.mName);
            return true;
        }
        // The action is given the caller's web view and fragment on every call, so its answer goes
        // to the page that made this call.
        action.setWebContainer(BaseWebChromeClient.getFragment(view));
        action.setWebView(view);
        action.onAction(param);
        return true;
    }
}
