/*
 * The status is a plain string paired with the sku id it concerns, so one listener can follow
 * several products.
 */
package com.baidu.netdisk.trade.external.api;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.CallBack;

/**
 * 交易模块状态（播放、下载）变化回调
 */
@Keep
@CallBack("com.baidu.netdisk.tradeplatform.external.StatusListener")
public interface StatusListener {

    void onStatusChanged(String status, String skuId);
}
