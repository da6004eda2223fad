/*
 * Declares two calls BdReader makes for its novel shelf: one builds a web view fragment from an
 * activity and a base view, and the other returns a URL string for the novel home page.
 */
package com.baidu.netdisk.bdreader.main.caller;

import android.app.Activity;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.ui.view.IBaseView;
import com.baidu.netdisk.ui.webview.IBaseWebView;

/**
 * 为BdReader提供Hybrid控制接口
 *
 */
@Caller("com.baidu.netdisk.main.provider.MHybridActionApi")
@Keep
public interface MHybridActionApi {
    @CompApiMethod
    IBaseWebView getNovelShelfWebFragment(Activity context, IBaseView base);
    @CompApiMethod
    String getNovelHomePageForwardUrl();
}
