// Stand-in for the Sina Weibo SDK's share handler (com.sina.weibo.sdk.share.WbShareHandler).
// It registers against the installed auth info and turns a result intent carrying
// "_weibo_resp_errcode" (0 success, 1 cancel, 2 failure) into the callback.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;

public class WbShareHandler {

    public static final String KEY_ERRCODE = "_weibo_resp_errcode";

    public WbShareHandler(Activity activity) {
    }

    /**
     * Fails (false) when WbSdk.install has not run with an app key.
     */
    public boolean registerApp() {
        return WbSdk.getAuthInfo() != null && WbSdk.getAuthInfo().hasAppKey();
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null) {
            return;
        }
        int code = intent.getIntExtra(KEY_ERRCODE, -1);
        switch (code) {
            case 0:
                callback.onWbShareSuccess();
                break;
            case 1:
                callback.onWbShareCancel();
                break;
            case 2:
                callback.onWbShareFail();
                break;
            default:
                break;
        }
    }
}
