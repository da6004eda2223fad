/*
 * Lets other code show and clear file-manager notifications by having the CommunicationHub
 * singleton's API factory create an MNotificationApi and forwarding each call to it unchanged.
 * Every method is void and does nothing when the factory yields null, so a missing implementation
 * shows no notification and raises no error.
 */
package com.baidu.netdisk.component.filesystem.caller;

import android.content.Context;

import com.baidu.netdisk.cloudfile.io.model.FileManagerBroadcastBean;
import com.baidu.netdisk.component.core.communication.CommunicationHub;

public final class NotificationApiCaller {

    public static void showFileManagerSuccess(Context context, String msg, int successCount) {
        MNotificationApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MNotificationApi.class);
        if (routeConfig != null) {
            routeConfig.showFileManagerSuccess(context, msg, successCount);
        }
    }

    public static void clearFileManagerNotification(Context context) {
        MNotificationApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MNotificationApi.class);
        if (routeConfig != null) {
            routeConfig.clearFileManagerNotification(context);
        }
    }

    public static void showFileManagerFailed(Context context, String msg, String oringinePath,
                                             FileManagerBroadcastBean bean) {
        MNotificationApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MNotificationApi.class);
        if (routeConfig != null) {
            routeConfig.showFileManagerFailed(context, msg, oringinePath, bean);
        }
    }

    /**
     * current and total go through as given, with no check that current is at most total or that
     * total is above zero.
     */
    public static void showFileManagerOngoingNotify(Context context, String msg, int current, int total) {
        MNotificationApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MNotificationApi.class);
        if (routeConfig != null) {
            routeConfig.showFileManagerOngoingNotify(context, msg, current, total);
        }
    }

}
