/*
 * Hands an app-recommendation request to an AppRecommendProvider fetched from the CommunicationHub
 * caller factory, passing the app name, package, page name and file size through unchanged. If no
 * provider is returned, the call does nothing.
 */
package com.baidu.netdisk.bdreader.main.caller;

import android.content.Context;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

/**
 * @description:推荐组件启动类 </br>
 */
public final class AppRecommendLauncher {

    public static void openAppRecommend(final Context activity, String appName,
            String packageName, String pageName, long fileSize) {
        AppRecommendProvider compProvider = CommunicationHub.getInstance().getCallerFactory()
                .create(AppRecommendProvider.class);
        if (compProvider != null) {
            compProvider.openAppRecommend(activity, appName, packageName, pageName, fileSize);
        }
    }
}
