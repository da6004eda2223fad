package com.baidu.netdisk.ui.webview;

/**
 * Puts the account's cookies into the web view's cookie store before a page loads.
 */
public interface ICookiesSyncable {

    void syncCookies(String url);
}
