/*
 * Declares two hybrid calls: one returns a forward URL as a String, and one builds an IBaseWebView
 * for a given Activity and IBaseView.
 */
package com.baidu.netdisk.share.component.caller;

import android.app.Activity;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.ui.view.IBaseView;
import com.baidu.netdisk.ui.webview.IBaseWebView;

/**
 * 对外提供 hybrid 相关的api入口
 */
@Keep
@Caller("com.baidu.netdisk.main.provider.MHybridActionApi")
public interface MHybridActionApi {

    @CompApiMethod
    String getNovelHomePageForwardUrl();

    @CompApiMethod
    IBaseWebView getNovelShelfWebFragment(Activity activity, IBaseView view);
}
