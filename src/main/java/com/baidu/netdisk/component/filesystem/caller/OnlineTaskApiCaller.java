/*
 * Lets other code query and update online activity tasks by scene number. Every method has the
 * CommunicationHub singleton's API factory create an MOnlineTaskApi and forwards its arguments.
 * When the factory yields null, void methods do nothing, isTaskActivation returns false,
 * getActivityInfo returns null and getOnlineTaskFromPop returns -1.
 */
package com.baidu.netdisk.component.filesystem.caller;

import android.content.Context;

import com.baidu.netdisk.component.core.communication.CommunicationHub;
import com.baidu.netdisk.onlineactivity.OnlineActivityInfo;

public final class OnlineTaskApiCaller {

    public static void updateProgress(Context context, int scene, int progress) {
        MOnlineTaskApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MOnlineTaskApi.class);
        if (routeConfig != null) {
            routeConfig.updateProgress(context, scene, progress);
        }
    }

    /**
     * False when no implementation exists, so every scene then reads as not activated.
     */
    public static boolean isTaskActivation(int scene) {
        MOnlineTaskApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MOnlineTaskApi.class);
        if (routeConfig != null) {
            return routeConfig.isTaskActivation(scene);
        }
        return false;
    }

    /**
     * Null when no implementation exists, even for a scene that isTaskActivation would otherwise
     * report.
     */
    public static OnlineActivityInfo getActivityInfo(int scene) {
        MOnlineTaskApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MOnlineTaskApi.class);
        if (routeConfig != null) {
            return routeConfig.getActivityInfo(scene);
        }
        return null;
    }

    public static void handleActivity(Context context, int scene, int sourceType) {
        MOnlineTaskApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MOnlineTaskApi.class);
        if (routeConfig != null) {
            routeConfig.handleActivity(context, scene, sourceType);
        }
    }

    /**
     * -1 fallback when no implementation exists.
     */
    public static int getOnlineTaskFromPop() {
        MOnlineTaskApi routeConfig = CommunicationHub.getInstance().getApiFactory().create(MOnlineTaskApi.class);
        if (routeConfig != null) {
            return routeConfig.getOnlineTaskFromPop();
        }
        return -1;
    }

}
