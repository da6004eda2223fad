/*
 * Lets a caller get share controllers from the share component named in @Caller without depending
 * on their implementations. One method builds a file-share controller, which also takes a Handler,
 * and the other builds a card privacy share controller. Both take the activity, a ShareOption and
 * an int from.
 */
package com.baidu.netdisk.component.filesystem.caller;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.ui.share.ICardPrivacyShareController;
import com.baidu.netdisk.ui.share.IFileShareController;
import com.baidu.netdisk.ui.share.ShareOption;

/**
 * 分享组件创建分享控制器
 */
@Caller("com.baidu.netdisk.share.component.provider.ShareCreateObjectApi")
@Keep
public interface ShareCreateObjectApi {
    @CompApiMethod
    IFileShareController createFileShareController(Activity activity, ShareOption shareOption, Handler handler, int from);

    @CompApiMethod
    ICardPrivacyShareController createCardPrivacyShareController(Activity activity, ShareOption shareOption, int from);
}
