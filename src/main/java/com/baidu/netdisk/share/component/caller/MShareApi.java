/*
 * Declares the share operations called on the provider named in @Caller: shareFile takes a
 * ShareOption plus a Handler and signal int, and the wXApiUtils2 methods fetch icon bytes for a
 * resource id and send URL or mini-program messages.
 */
package com.baidu.netdisk.share.component.caller;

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
    public void shareFile(Activity activity, ShareOption option, Handler handler, int signal);

    @CompApiMethod
    public byte[] wXApiUtils2getIconBytes(int resId);

    /**
     * iconBytes has the same byte[] type that wXApiUtils2getIconBytes returns; isGzh is passed
     * alongside gzhPath.
     */
    @CompApiMethod
    public void wXApiUtils2sendUrlMsgToWX(String thumbData, String webPageUrl, String gzhPath, byte[] iconBytes,
                                          boolean isGzh);

    @CompApiMethod
    public void wXApiUtils2sendShareInviteMsgToMiniProgram(String webPageUrl, String userName, String path);

}
