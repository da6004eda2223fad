/*
 * Collects the parts of a web page fragment through chained setters and copies them into a new
 * BaseWebViewFragment in build; any part never set stays null in the fragment. The builder keeps
 * its values, so each call to build makes another fragment holding the same objects.
 */
package com.baidu.netdisk.ui.webview;

import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

/**
 * Puts a web page fragment together: its web view, clients, download listener and page loader.
 */
public class WebViewFragmentBuilder {

    private WebViewClient mWebViewClient;
    private WebChromeClient mWebChromeClient;
    private DownloadListener mDownloadListener;
    private CookieSyncUrlLoader mUrlLoader;
    private WebFileHandler mFileActionHandler;
    private WebViewClientFactory mWebViewClientFactory;
    /**
     * A web view made in advance; build puts it into the fragment's preset web view field.
     */
    private NetDiskWebView mWebView;
    private PagePerformanceLogger mPageLogger;
    private IStateCallback mStateCallback;

    public WebViewFragmentBuilder setWebViewClient(WebViewClient client) {
        mWebViewClient = client;
        return this;
    }

    public WebViewFragmentBuilder setWebChromeClient(WebChromeClient client) {
        mWebChromeClient = client;
        return this;
    }

    public WebViewFragmentBuilder setDownloadListener(DownloadListener listener) {
        mDownloadListener = listener;
        return this;
    }

    public WebViewFragmentBuilder setUrlLoader(CookieSyncUrlLoader loader) {
        mUrlLoader = loader;
        return this;
    }

    public WebViewFragmentBuilder setFileActionHandler(WebFileHandler handler) {
        mFileActionHandler = handler;
        return this;
    }

    public WebViewFragmentBuilder setWebViewClientFactory(WebViewClientFactory factory) {
        mWebViewClientFactory = factory;
        return this;
    }

    public WebViewFragmentBuilder setWebView(NetDiskWebView webView) {
        mWebView = webView;
        return this;
    }

    public WebViewFragmentBuilder setPageLogger(PagePerformanceLogger logger) {
        mPageLogger = logger;
        return this;
    }

    public WebViewFragmentBuilder setStateCallback(IStateCallback callback) {
        mStateCallback = callback;
        return this;
    }

    /**
     * A presenter that follows the fragment's life (see {@link IStateCallback}).
     */
    public WebViewFragmentBuilder setPresenter(IStateCallback presenter) {
        // Writes the same field as setStateCallback, so whichever of the two is called last wins.
        return setStateCallback(presenter);
    }

    public BaseWebViewFragment build() {
        BaseWebViewFragment fragment = new BaseWebViewFragment();
        fragment.mWebViewClient = mWebViewClient;
        fragment.mWebChromeClient = mWebChromeClient;
        fragment.mDownloadListener = mDownloadListener;
        fragment.mUrlLoader = mUrlLoader;
        fragment.mFileActionHandler = mFileActionHandler;
        fragment.mWebViewClientFactory = mWebViewClientFactory;
        fragment.mPresetWebView = mWebView;
        fragment.mPageLogger = mPageLogger;
        fragment.mStateCallback = mStateCallback;
        // The logger's creation start time is set here, at build, and is set again on each build
        // from the same builder.
        if (mPageLogger != null) {
            mPageLogger.setCreateStartTime(System.currentTimeMillis());
        }
        return fragment;
    }
}
