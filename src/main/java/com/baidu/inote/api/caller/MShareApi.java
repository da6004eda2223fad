/*
 * Four share calls. One turns an int icon resource into a byte array, which matches the iconBytes
 * parameter of the next call. That call sends a title, description, URL and those bytes with a
 * boolean flag. A third takes three strings, and shareFile takes an Activity, ShareOption, Handler
 * and an int.
 */
package com.baidu.inote.api.caller;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.ui.share.ShareOption;

@Caller("com.baidu.netdisk.main.provider.MShareApi")
@Keep
public interface MShareApi {
  @CompApiMethod
  public byte[] wXApiUtils2getIconBytes(int iconRes);

  @CompApiMethod
  public void wXApiUtils2sendUrlMsgToWX(String title, String desc, String url, byte[] iconBytes, boolean friend);

  @CompApiMethod
  public void wXApiUtils2sendShareInviteMsgToMiniProgram(String webUrl, String bindInviteUrl, String bduss);

  @CompApiMethod
  public void shareFile(Activity activity, ShareOption option, Handler handler, int i);
}
