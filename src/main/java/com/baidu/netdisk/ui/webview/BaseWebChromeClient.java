/*
 * Passes a WebView's load progress and its file-chooser requests to the BaseWebViewFragment tied
 * to a NetDiskWebView; the static getFragment lookup is shared with BaseWebViewClient.
 */
package com.baidu.netdisk.ui.webview;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's load progress in its fragment and hands file choosing to the fragment's file
 * handler.
 */
public class BaseWebChromeClient extends WebChromeClient {

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        BaseWebViewFragment fragment = getFragment(view);
        if (fragment != null) {
            fragment.onProgressChanged(newProgress);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        BaseWebViewFragment fragment = getFragment(webView);
        WebFileHandler handler = fragment == null ? null : fragment.getFileActionHandler();
        // Returning false tells the WebView that no chooser was opened, so the callback is not
        // kept waiting.
        if (handler == null) {
            return false;
        }
        return handler.openFileChooser(filePathCallback, fileChooserParams);
    }

    /**
     * Gives null for any WebView that is not a NetDiskWebView, and callers then skip the fragment
     * update.
     */
    static BaseWebViewFragment getFragment(WebView view) {
        return view instanceof NetDiskWebView ? ((NetDiskWebView) view).getWebViewFragment() : null;
    }
}
