package com.baidu.netdisk.ui.webview.hybrid.action;

import android.webkit.WebView;

/**
 * A screen or view that hosts the web view the bridge actions answer to.
 */
public interface IWebViewListener {

    WebView getWebView();
}
