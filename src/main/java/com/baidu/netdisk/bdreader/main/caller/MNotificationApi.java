/*
 * Declares four calls BdReader makes to post and clear file manager notifications: an ongoing one
 * with a progress out of a max, a failure carrying a FileManagerBroadcastBean, a success with an
 * int code, and a clear that takes an application context.
 */
package com.baidu.netdisk.bdreader.main.caller;

import android.content.Context;
import android.support.annotation.Keep;

import com.baidu.netdisk.cloudfile.io.model.FileManagerBroadcastBean;
import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

/**
 * 为BdReader提供通知栏相关接口
 *
 */
@Caller("com.baidu.netdisk.main.provider.MNotificationApi")
@Keep
public interface MNotificationApi {

    @CompApiMethod
    void showFileManagerOngoingNotify(Context context, String sign, int progress, int max);

    @CompApiMethod
    void showFileManagerFailed(Context context, String name, String sign, FileManagerBroadcastBean fileManagerBroadcastBean);

    @CompApiMethod
    void showFileManagerSuccess(Context context, String name, int code);

    @CompApiMethod
    void clearFileManagerNotification(Context applicationContext);
}
