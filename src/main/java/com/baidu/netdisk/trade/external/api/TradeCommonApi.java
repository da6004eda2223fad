/*
 * Declares, as an interface only, the calls other modules make into the trade module: opening its
 * pages, driving the audio player, downloading products, reading cache state, buying and fetching
 * image previews. Results that come later go to this package's listener types. @Keep keeps the
 * interface from being renamed or removed when the app is shrunk.
 */
package com.baidu.netdisk.trade.external.api;

import android.app.Application;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

/**
 * 交易模块对外接口（由 com.baidu.netdisk.tradeplatform.external.TradeCommonApi 提供）
 */
@Keep
@Caller("com.baidu.netdisk.tradeplatform.external.TradeCommonApi")
public interface TradeCommonApi {
    @CompApiMethod
    boolean shouldOverrideUrlGotoTradePlatform(String url);

    @CompApiMethod
    void gotoTradePlatformUrl(Context context, String url);

    @CompApiMethod
    void startTradeActivity(Context context);

    @CompApiMethod
    void startTradePersonalActivity(Context context);

    @CompApiMethod
    void initTradePlatform(Context context);

    @CompApiMethod
    void audioPlayerInit();

    @CompApiMethod
    void startPlayerActivity(Context context);

    @CompApiMethod
    void audioPlayerStop();

    @CompApiMethod
    void audioPlayerPauseOrResume();

    /**
     * Registration and removal take the same StatusListener type, so a caller keeps the instance
     * it registered in order to remove it later.
     */
    @CompApiMethod
    void registerListener(StatusListener listener);

    @CompApiMethod
    void unregisterListener(StatusListener listener);

    /**
     * The player states are exposed as strings from these getters, so a caller compares
     * getCurrState() against their values rather than against constants of its own.
     */
    @CompApiMethod
    String getStatePlaying();

    @CompApiMethod
    String getStateStoped();

    @CompApiMethod
    String getStatePaused();

    @CompApiMethod
    String getCurrState();

    @CompApiMethod
    Class<?> getTradeIndexActivity();

    /**
     * Several calls take a LifecycleOwner next to the context, which ties the work they start to
     * the caller's lifecycle.
     */
    @CompApiMethod
    void startTradeSharePanel(Application application, LifecycleOwner lifecycleOwner, String url, int type);

    @CompApiMethod
    String getProductSystenDownPath(Context context, int type);

    /**
     * This download reports through a StatusListener, while downloadProduct below reports through
     * a DownloadListener with progress values.
     */
    @CompApiMethod
    void hybridActionDownload(Context context, int source, long requestId, String remoteUrl, String path, String md5, String downloadPath, StatusListener downloadResultCallBack);

    @CompApiMethod
    void downloadProduct(Context context, LifecycleOwner lifecycleOwner, int from, long shareId, String extraPath, String productId, String downloadUrl, String downloadPath, DownloadListener downloadListener);

    @CompApiMethod
    String hybridActionGetCacheState(Context context, String productId, int source);

    @CompApiMethod
    void startTradeCachePage(Context context, String content, String data);

    @CompApiMethod
    String hybridActionGetLocalPath(Context context, String productId, String requestId, int fileType);

    /**
     * Buying and the image preview return nothing directly; their outcome comes only through
     * ResultCallBack's onSuccess or onFail.
     */
    @CompApiMethod
    void buyTradeProduction(Application application, FragmentActivity activity, LifecycleOwner lifecycleOwner, String detailUrl, ResultCallBack resultCallBack);

    @CompApiMethod
    void getImagePreviewUrl(Application application, LifecycleOwner lifecycleOwner, Bundle params, ResultCallBack resultCallBack);
}
