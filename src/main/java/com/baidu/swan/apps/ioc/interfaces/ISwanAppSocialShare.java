/*
 * Shares JSON-described content from a context and reports success or cancel through
 * OnShareListener, which has no failure callback.
 */
package com.baidu.swan.apps.ioc.interfaces;

import android.content.Context;

import org.json.JSONObject;

/**
 * 分享能力
 */
public interface ISwanAppSocialShare {

    void share(Context context, JSONObject jsonObject,
               OnShareListener listener);

    interface OnShareListener {
        void onShareSuccess();

        void onShareCancel();
    }
}
