// Stand-in for the Sina Weibo share SDK entry point (com.sina.weibo.sdk.WbSdk), which no
// registry serves. It keeps the app key the app installs; no Weibo client exists on this host.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    private static AuthInfo sAuthInfo;

    public static synchronized void install(Context context, AuthInfo authInfo) {
        if (authInfo == null) {
            throw new IllegalArgumentException("authInfo is null");
        }
        sAuthInfo = authInfo;
    }

    /**
     * The auth info of the last install, or null before any install.
     */
    public static synchronized AuthInfo getAuthInfo() {
        return sAuthInfo;
    }
}
