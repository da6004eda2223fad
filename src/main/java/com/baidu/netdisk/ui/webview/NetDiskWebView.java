/*
 * A WebView with JavaScript and DOM storage on and file access and form data saving off. It also
 * carries a reference, possibly null, to the BaseWebViewFragment that shows it.
 */
package com.baidu.netdisk.ui.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The app's web view: script and DOM storage on, and it knows the fragment that shows it.
 */
public class NetDiskWebView extends WebView {

    @Nullable
    private BaseWebViewFragment mWebViewFragment;

    @SuppressLint("SetJavaScriptEnabled")
    public NetDiskWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setSaveFormData(false);
    }

    @Nullable
    public BaseWebViewFragment getWebViewFragment() {
        return mWebViewFragment;
    }

    /**
     * Package-private, so only classes in this package link the view to its fragment.
     */
    void setWebViewFragment(@Nullable BaseWebViewFragment fragment) {
        mWebViewFragment = fragment;
    }
}
