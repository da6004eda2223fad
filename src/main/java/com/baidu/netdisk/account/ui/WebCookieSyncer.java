/*
 * Prepares web view cookies: syncCookies writes a device-ID cookie and a login cookie into the
 * shared CookieManager, flushes them, and then sets the app's user agent on the attached
 * fragment's web view. The fragment is optional and is set through setWebFragment; without it,
 * only the cookies are written.
 */
package com.baidu.netdisk.account.ui;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.baidu.android.common.util.CommonParam;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.net.RequestCommonParams;
import com.baidu.netdisk.ui.webview.BaseWebViewFragment;
import com.baidu.netdisk.ui.webview.ICookiesSyncable;

final class WebCookieSyncer implements ICookiesSyncable{

    private final Context mContext;
    private BaseWebViewFragment webFragment = null;

    WebCookieSyncer(final Context context) {
        mContext = context;
    }

    @Override
    public void syncCookies(final String url) {
        Context context = mContext;

        // CookieSyncManager has to be created before its getInstance is called below, and sync
        // then pushes the two cookies set here to storage.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // The device-ID cookie goes to the parent domain with a leading dot so its subdomains
        // share it, while the login cookie is set only for the single host.
        cookieManager.setCookie(".baidu.com", "BAIDUCUID=" + CommonParam.getCUID(context));
        cookieManager.setCookie("pan.baidu.com", "BDUSS=" + AccountUtils.getInstance().getBduss());

        CookieSyncManager.getInstance().sync();
        if (webFragment != null && webFragment.getWebView() != null) {
            webFragment.getWebView().getSettings().setUserAgentString(RequestCommonParams.getUserAgent());
        }
    }

    public void setWebFragment(BaseWebViewFragment fragment) {
        webFragment = fragment;
    }
}
