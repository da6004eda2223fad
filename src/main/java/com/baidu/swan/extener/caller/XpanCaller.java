/*
 * Forwards three calls to an XpanProvider obtained from CommunicationHub's provider factory:
 * reporting a recently used app, getting order info for payment, and starting incentive video.
 * Each call asks the factory again and does nothing when it returns null.
 */
package com.baidu.swan.extener.caller;

import android.content.Context;
import android.os.ResultReceiver;

import com.baidu.netdisk.component.core.communication.CommunicationHub;
import com.baidu.netdisk.xpan.io.parser.aiapps.model.SwanPolymerPayRequest;

/**
 * 跨进程调用客户端
 */
public final class XpanCaller {

    public static void reportRecentAiApps(Context context, String appid, String appName, String appLogo) {
        XpanProvider provider = CommunicationHub.getInstance().getProviderFactory().create(XpanProvider.class);
        if (provider != null) {
            provider.reportRecentAiApps(context, appid, appName, appLogo);
        }
    }

    public static void getOrderInfo(Context context, ResultReceiver resultReceiver, String params, String orderId, SwanPolymerPayRequest extras) {
        XpanProvider provider = CommunicationHub.getInstance().getProviderFactory().create(XpanProvider.class);
        if (provider != null) {
            provider.getOrderInfo(context, resultReceiver, params, orderId, extras);
        }
    }

    public static void initIncentiveVideo(Context context) {
        XpanProvider provider = CommunicationHub.getInstance().getProviderFactory().create(XpanProvider.class);
        if (provider != null) {
            provider.initIncentiveVideo(context);
        }
    }

}
