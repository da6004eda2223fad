/*
 * Writes the signed-in account's BDUSS cookie into the web view's cookie store for a URL, so the
 * page that loads next gets it. URLs that NetworkConfig.isTrustedUrl rejects, and URLs with no
 * host, are left untouched.
 */
package com.baidu.netdisk.ui.webview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.network.NetworkConfig;

/**
 * Gives pages of the app's own servers the signed-in account (the BDUSS cookie). Pages of any
 * other host get no account cookie.
 */
public class CookieSyncer implements ICookiesSyncable {

    private final Context mContext;

    public CookieSyncer(Context context) {
        // The application context is kept so that holding the syncer does not hold an activity.
        mContext = context.getApplicationContext();
    }

    @Override
    public void syncCookies(String url) {
        if (TextUtils.isEmpty(url) || !NetworkConfig.isTrustedUrl(url)) {
            return;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String bduss = AccountUtils.getInstance().getBduss();
        String cookieUrl = Uri.parse(url).getScheme() + "://" + host;
        // With no signed-in account the value is written empty, as "BDUSS=; path=/".
        cookieManager.setCookie(cookieUrl, "BDUSS=" + (bduss == null ? "" : bduss) + "; path=/");
        cookieManager.flush();
    }
}
