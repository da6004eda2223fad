// Stand-in for the Sina Weibo SDK's app registration data (com.sina.weibo.sdk.auth.AuthInfo).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    private final String mAppKey;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        mAppKey = appKey;
    }

    /**
     * An app key is needed to register with the share handler.
     */
    public boolean hasAppKey() {
        return mAppKey != null && mAppKey.length() > 0;
    }
}
