package com.baidu.netdisk.ui.webview;

import android.webkit.WebView;

/**
 * For pages embedded in a screen of their own (the novel shelf): no progress bar is shown.
 */
public class ProgresslessChromeClient extends BaseWebChromeClient {

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    }
}
