/*
 * Forwards each file-manager notification request, with its arguments unchanged, to the static
 * method of the same name in FileManagerNotifications. The class holds no fields, so it does not
 * enforce the order of calls, for example clearing before or after showing; that is left to
 * FileManagerNotifications.
 */
package com.baidu.netdisk.main.provider;

import android.content.Context;
import android.support.annotation.Keep;

import com.baidu.netdisk.cloudfile.io.model.FileManagerBroadcastBean;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.util.FileManagerNotifications;

@Keep
@Provider("com.baidu.netdisk.main.provider.MNotificationApi")
public class MNotificationApi {

    @CompApiMethod
    public void showFileManagerSuccess(Context context, String action, int multiSelectSize) {
        FileManagerNotifications.showFileManagerSuccess(context, action, multiSelectSize);
    }

    @CompApiMethod
    public void clearFileManagerNotification(Context context) {
        FileManagerNotifications.clearFileManagerNotification(context);
    }

    @CompApiMethod
    public void showFileManagerFailed(Context context, String action, String errorMsg,
                                      FileManagerBroadcastBean bean) {
        FileManagerNotifications.showFileManagerFailed(context, action, errorMsg, bean);
    }

    @CompApiMethod
    public void showFileManagerOngoingNotify(Context context, String action, int flags, int multiSelectSize) {
        FileManagerNotifications.showFileManagerOngoingNotify(context, action, flags, multiSelectSize);
    }
}
