/*
 * Declares two calls routed through the provider named in @Caller: one returns a URL string, the
 * other returns an IBaseWebView built from an Activity and an IBaseView.
 */
package com.baidu.netdisk.component.filesystem.caller;

import android.app.Activity;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.ui.view.IBaseView;
import com.baidu.netdisk.ui.webview.IBaseWebView;

@Caller("com.baidu.netdisk.main.provider.MHybridActionApi")
@Keep
public interface MHybridActionApi {
    @CompApiMethod
    String getNovelHomePageForwardUrl();

    @CompApiMethod
    IBaseWebView getNovelShelfWebFragment(Activity sFilePathList, IBaseView mViewResolver);
}
