/*
 * Declares four file-manager notification calls: an ongoing one with index and max ints, a success
 * one with an action int, a failure one with content and a FileManagerBroadcastBean, and one that
 * clears them. Each takes a Context and returns void.
 */
package com.baidu.netdisk.component.filesystem.caller;

import android.content.Context;
import android.support.annotation.Keep;

import com.baidu.netdisk.cloudfile.io.model.FileManagerBroadcastBean;
import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

@Caller("com.baidu.netdisk.main.provider.MNotificationApi")
@Keep
public interface MNotificationApi {

    /**
     * index and max are separate ints, so a step such as 2 of 5 is passed as 2 and 5.
     */
    @CompApiMethod
    void showFileManagerOngoingNotify(Context context, String title, int index, int max);

    @CompApiMethod
    void showFileManagerSuccess(Context context, String title, int action);

    @CompApiMethod
    void showFileManagerFailed(Context context, String title, String content, FileManagerBroadcastBean data);

    @CompApiMethod
    void clearFileManagerNotification(Context context);
}
