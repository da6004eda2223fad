/*
 * Every callback names its product by sku id, so one listener can tell downloads apart. Progress
 * and the final state arrive as plain ints.
 */
package com.baidu.netdisk.trade.external.api;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.CallBack;

/**
 * 交易商品下载进度回调
 */
@Keep
@CallBack("com.baidu.netdisk.tradeplatform.external.DownloadListener")
public interface DownloadListener {

    void onDownloadStart(String skuid);

    void onDownloadRunning(int progress, String skuid);

    void onDownloadFinish(int state, String skuid);
}
