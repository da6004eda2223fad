package com.baidu.swan.extener.caller;

import android.content.Context;
import android.os.ResultReceiver;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.xpan.io.parser.aiapps.model.SwanPolymerPayRequest;

/**
 * 网盘跨进程提供者
 */
@Caller("com.baidu.netdisk.ui.xpan.provider.XpanProvider")
@Keep
public interface XpanProvider {

    /**
     * 聚合支付
     */
    @CompApiMethod
    void getOrderInfo(Context context, ResultReceiver resultReceiver, String params, String orderId, SwanPolymerPayRequest extras);

    /**
     * 初始化激励视频
     */
    @CompApiMethod
    void initIncentiveVideo(Context context);

    /**
     * 上报最近使用的小程序
     */
    @CompApiMethod
    void reportRecentAiApps(Context context, String appid, String appName, String appLogo);

}
