/*
 * Handles calls from the mini-program side: placing an order, setting up incentive videos and
 * reporting a recently used app. Order and report requests become service intents that
 * createIntent builds with the current account and SERVICE_TYPE, and each gets its own action and
 * extra before startService. The incentive call goes straight to IncentiveManager.
 */
package com.baidu.netdisk.ui.xpan.provider;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.ui.manager.IncentiveManager;
import com.baidu.netdisk.xpan.io.parser.aiapps.model.SwanPolymerPayRequest;

/**
 * 网盘一侧的小程序提供者（调用方为 com.baidu.swan.extener.caller.XpanProvider）：
 * 订单和最近使用上报交给服务里的 AiAppsService（服务类型 56），激励视频交给 IncentiveManager。
 */
@Keep
@Provider("com.baidu.netdisk.ui.xpan.provider.XpanProvider")
public class XpanProvider {

    /** AiAppsService 在 SchedulerServiceManager 中的服务类型 */
    public static final int SERVICE_TYPE = 56;

    /**
     * 聚合支付：按订单请求向支付服务下单，结果（下单应答原文）经 resultReceiver 返回
     */
    @CompApiMethod
    public void getOrderInfo(Context context, ResultReceiver resultReceiver, String params, String orderId,
                             SwanPolymerPayRequest extras) {
        // Fields already set in extras win, and orderId and params fill only the empty ones;
        // extras is filled in place. Example: extras with orderId "A" and an empty orderInfo keeps
        // "A" and takes params as its orderInfo.
        SwanPolymerPayRequest request = extras != null ? extras : new SwanPolymerPayRequest();
        if (TextUtils.isEmpty(request.orderId)) {
            request.orderId = orderId;
        }
        if (TextUtils.isEmpty(request.orderInfo)) {
            request.orderInfo = params;
        }
        Intent intent = createIntent(context, resultReceiver);
        // Without a service intent the request is dropped, and nothing here calls resultReceiver.
        if (intent == null) {
            return;
        }
        context.startService(intent.setAction("com.baidu.netdisk.xpan.GET_ORDER_INFO")
                .putExtra("com.baidu.netdisk.xpan.EXTRA_ORDER_REQUEST", request));
    }

    /**
     * 初始化激励视频
     */
    @CompApiMethod
    public void initIncentiveVideo(Context context) {
        IncentiveManager.INSTANCE.init(context);
    }

    /**
     * 上报最近使用的小程序（服务端按 app key 记录）
     */
    @CompApiMethod
    public void reportRecentAiApps(Context context, String appid, String appName, String appLogo) {
        // An empty or null app id sends no report.
        if (TextUtils.isEmpty(appid)) {
            return;
        }
        Intent intent = createIntent(context, null);
        if (intent == null) {
            return;
        }
        context.startService(intent.setAction("com.baidu.netdisk.xpan.REPORT_RECENT_AI_APPS")
                .putExtra("com.baidu.netdisk.xpan.EXTRA_APP_ID", appid));
    }

    /**
     * Returns null when the helper gives no intent; otherwise it tags the intent with SERVICE_TYPE
     * for both callers.
     */
    private static Intent createIntent(Context context, ResultReceiver receiver) {
        Intent intent = BaseServiceHelper.createServiceIntent(context, AccountUtils.getInstance().getBduss(),
                AccountUtils.getInstance().getUid(), receiver);
        return intent == null ? null : intent.putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", SERVICE_TYPE);
    }
}
