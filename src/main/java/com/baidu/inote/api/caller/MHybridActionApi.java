/*
 * Two calls: one builds an IBaseWebView from an Activity and an IBaseView, the other returns a URL
 * string and takes no arguments; @Keep keeps the interface through code shrinking, since @Caller
 * names its counterpart only as a string.
 */
package com.baidu.inote.api.caller;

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
  public IBaseWebView getNovelShelfWebFragment(Activity activity, IBaseView iBaseView);

  @CompApiMethod
  public String getNovelHomePageForwardUrl();
}
