package com.baidu.netdisk.ui.webview;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * Makes the web view for document pages: the page fits the screen and can be zoomed.
 */
public class WebViewClientFactory {

    private final Context mContext;

    public WebViewClientFactory(Context context) {
        mContext = context;
    }

    public NetDiskWebView createWebView(Context activityContext) {
        NetDiskWebView webView = new NetDiskWebView(activityContext == null ? mContext : activityContext);
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        return webView;
    }
}
