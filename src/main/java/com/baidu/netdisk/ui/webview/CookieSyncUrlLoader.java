package com.baidu.netdisk.ui.webview;

import android.webkit.WebView;

/**
 * Loads pages into a web view after the account cookies are in place.
 */
public class CookieSyncUrlLoader {

    private final ICookiesSyncable mSyncer;

    /**
     * Pages that move on to other pages of the app's servers by themselves get the cookies again
     * for each of them.
     */
    private final boolean mSyncOnNavigation;

    public CookieSyncUrlLoader(ICookiesSyncable syncer) {
        this(syncer, false);
    }

    public CookieSyncUrlLoader(ICookiesSyncable syncer, boolean syncOnNavigation) {
        mSyncer = syncer;
        mSyncOnNavigation = syncOnNavigation;
    }

    public void loadUrl(WebView webView, String url) {
        mSyncer.syncCookies(url);
        webView.loadUrl(url);
    }

    /**
     * Called when the web view starts a page it navigated to.
     */
    public void onPageStarted(String url) {
        if (mSyncOnNavigation) {
            mSyncer.syncCookies(url);
        }
    }
}
