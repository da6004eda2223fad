/*
 * Declares share calls: a file share with a Handler and request code, two message sends built from
 * Strings and bytes, and a helper that turns a resource id into a byte array.
 */
package com.baidu.netdisk.component.filesystem.caller;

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
    void shareFile(Activity activity, ShareOption option, Handler handler, int requestCode);

    /**
     * thumb is a byte array, and wXApiUtils2getIconBytes returns that type from an int resource
     * id.
     */
    @CompApiMethod
    void wXApiUtils2sendUrlMsgToWX(String text, String title, String url, byte[] thumb, boolean writeToTimeLine);

    /**
     * All three arguments are Strings, and the call returns nothing.
     */
    @CompApiMethod
    void wXApiUtils2sendShareInviteMsgToMiniProgram(String docFsId, String text, String messageExt);

    @CompApiMethod
    byte[] wXApiUtils2getIconBytes(int resId);

}
