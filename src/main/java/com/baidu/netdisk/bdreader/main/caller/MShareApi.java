/*
 * Declares share calls for BdReader: reading an icon as bytes from a resource id, sending a URL
 * message or a mini program invite through the wXApiUtils helpers, and sharing a file with a
 * Handler and an int key.
 */
package com.baidu.netdisk.bdreader.main.caller;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.ui.share.ShareOption;

/**
 * 为BdReader提供分享相关接口
 *
 */
@Caller("com.baidu.netdisk.main.provider.MShareApi")
@Keep
public interface MShareApi {

    @CompApiMethod
    byte[] wXApiUtils2getIconBytes(int resId);

    @CompApiMethod
    void wXApiUtils2sendUrlMsgToWX(String mText, String mContentInfoTextView, String url, byte[] icon, boolean inviteFriendCircle);

    @CompApiMethod
    void wXApiUtils2sendShareInviteMsgToMiniProgram(String inviterId, String inviterFileId, String path);

    @CompApiMethod
    void shareFile(Activity context, ShareOption option, Handler handler, int key);

}
