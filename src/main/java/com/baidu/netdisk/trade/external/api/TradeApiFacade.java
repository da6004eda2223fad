/*
 * Static entry points that let other modules reach the trade module without depending on it
 * directly. Every method takes the same path: it asks the CommunicationHub singleton for its
 * getRetrofit() object, calls create(TradeCommonApi.class) to get an implementation, and passes
 * its arguments through unchanged. The lookup is repeated on every call and nothing is kept in
 * fields, so the class holds no state and needs no particular call order. When create yields null,
 * the void methods do nothing, the boolean check returns false and every method that returns a
 * value returns null.
 */
package com.baidu.netdisk.trade.external.api;

import android.app.Application;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

/**
 * 外部module调trade外接口的外观类
 */
public final class TradeApiFacade {


    /**
     * Returns false when no TradeCommonApi is obtained, so the URL is then reported as not meant
     * for the trade platform.
     */
    public static boolean shouldOverrideUrlGotoTradePlatform(String url) {
        TradeCommonApi tradeCommonApi = CommunicationHub.getInstance().getRetrofit().create(TradeCommonApi.class);
        if (tradeCommonApi != null) {
            return tradeCommonApi.shouldOverrideUrlGotoTradePlatform(url);
        }
        return false;
    }

    /**
     * The navigation request is dropped without error when no implementation is obtained, so the
     * caller gets no signal that nothing opened.
     */
    public static void gotoTradePlatformUrl(Context context, String url) {
        TradeCommonApi tradeCommonApi = CommunicationHub.getInstance().getRetrofit().create(TradeCommonApi.class);
        if (tradeCommonApi != null) {
            tradeCommonApi.gotoTradePlatformUrl(context, url);
        }
    }

    /**
     * Like the other launchers here, a null implementation means no activity is started and
     * nothing is reported back.
     */
    public static void startTradeActivity(Context context) {
        TradeCommonApi tradeCommonApi = CommunicationHub.getInstance().getRetrofit().create(TradeCommonApi.class);
        if (tradeCommonApi != null) {
            tradeCommonApi.startTradeActivity(context);
        }
    }

    public static void startTradePersonalActivity(Context context) {
        TradeCommonApi tradeCommonApi = CommunicationHub.getInstance().getRetrofit().create(TradeCommonApi.class);
        if (tradeCommonApi != null) {
            tradeCommonApi.startTradePersonalActivity(context);
        }
    }

    /**
     * Called by AccountChangeListener.onLogin on each login broadcast; a missing implementation
     * skips initialisation without error.
     */
    public static void initTradePlatform(Context context) {
        TradeCommonApi tradeCommonApi = CommunicationHub.getInstance().getRetrofit().create(TradeCommonApi.class);
        if (tradeCommonApi != null) {
            tradeCommonApi.initTradePlatform(context);
        }
    }

    /**
     * The audio player controls from here down are forwarded as they are, and none of them reports
     * whether the call took effect.
     */
    public static void audioPlayerInit() {
        TradeCommonApi tradeCommonApi = CommunicationHub.getInstance().getRetrofit().create(TradeCommonApi.class);
        if (tradeCommonApi != null) {
            tradeCommonApi.audioPlayerInit();
        }
    }

    public static void startPlayerActivity(Context context) {
        TradeCommonApi tradeCommonApi = CommunicationHub.getInstance().getRetrofit().create(TradeCommonApi.class);
        if (tradeCommonApi != null) {
            tradeCommonApi.startPlayerActivity(context);
        }
    }

    public static void audioPlayerStop() {
        TradeCommonApi tradeCommonApi = CommunicationHub.getInstance().getRetrofit().create(TradeCommonApi.class);
        if (tradeCommonApi != null) {
            tradeCommonApi.audioPlayerStop();
        }
    }

    public static void audioPlayerPauseOrResume() {
        TradeCommonApi tradeCommonApi = CommunicationHub.getInstance().getRetrofit().create(TradeCommonApi.class);
        if (tradeCommonApi != null) {
            tradeCommonApi.audioPlayerPauseOrResume();
        }
    }

    /**
     * register and unregister should get the same StatusListener instance; a register call made
     * while the implementation is missing attaches nothing.
     */
    public static void registerListener(StatusListener listener) {
        TradeCommonApi tradeCommonApi = CommunicationHub.getInstance().getRetrofit().create(TradeCommonApi.class);
        if (tradeCommonApi != null) {
            tradeCommonApi.registerListener(listener);
        }
    }

    public static void unregisterListener(StatusListener listener) {
        TradeCommonApi tradeCommonApi = CommunicationHub.getInstance().getRetrofit().create(TradeCommonApi.class);
        if (tradeCommonApi != null) {
            tradeCommonApi.unregisterListener(listener);
        }
    }

    /**
     * The three getState methods supply the reference strings that TradePlatformHelper compares
     * with getCurrState(); each returns null when no implementation is obtained.
     */
    public static String getStatePlaying() {
        TradeCommonApi tradeCommonApi = CommunicationHub.getInstance().getRetrofit().create(TradeCommonApi.class);
        if (tradeCommonApi != null) {
            return tradeCommonApi.getStatePlaying();
        }
        return null;
    }

    public static String getStateStoped() {
        TradeCommonApi tradeCommonApi = CommunicationHub.getInstance().getRetrofit().create(TradeCommonApi.class);
        if (tradeCommonApi != null) {
            return tradeCommonApi.getStateStoped();
        }
        return null;
    }

    public static String getStatePaused() {
        TradeCommonApi tradeCommonApi = CommunicationHub.getInstance().getRetrofit().create(TradeCommonApi.class);
        if (tradeCommonApi != null) {
            return tradeCommonApi.getStatePaused();
        }
        return null;
    }

    /**
     * Gives the current player state string for comparison with the three reference strings above,
     * or null without an implementation.
     */
    public static String getCurrState() {
        TradeCommonApi tradeCommonApi = CommunicationHub.getInstance().getRetrofit().create(TradeCommonApi.class);
        if (tradeCommonApi != null) {
            return tradeCommonApi.getCurrState();
        }
        return null;
    }

    /**
     * Returns the activity Class instead of starting it, leaving the launch to the caller; null
     * when unavailable.
     */
    public static Class<?> getTradeIndexActivity() {
        TradeCommonApi tradeCommonApi = CommunicationHub.getInstance().getRetrofit().create(TradeCommonApi.class);
        if (tradeCommonApi != null) {
            return tradeCommonApi.getTradeIndexActivity();
        }
        return null;
    }

    /**
     * type is passed through unchanged; TradePlatformHelper supplies the Application itself and
     * only calls this with a non-null LifecycleOwner.
     */
    public static void startTradeSharePanel(Application application, LifecycleOwner lifecycleOwner,
                                            String url, int type) {
        TradeCommonApi tradeCommonApi = CommunicationHub.getInstance().getRetrofit().create(TradeCommonApi.class);
        if (tradeCommonApi != null) {
            tradeCommonApi.startTradeSharePanel(application, lifecycleOwner, url, type);
        }
    }

    /**
     * Returns null rather than an empty path when unavailable, so callers must check before
     * building file paths from it.
     */
    public static String getProductSystenDownPath(Context context, int type) {
        TradeCommonApi tradeCommonApi = CommunicationHub.getInstance().getRetrofit().create(TradeCommonApi.class);
        if (tradeCommonApi != null) {
            return tradeCommonApi.getProductSystenDownPath(context, type);
        }
        return null;
    }

    /**
     * Results go to downloadResultCallBack; with no implementation the callback is never invoked,
     * so callers waiting on it get no answer.
     */
    public static void hybridActionDownload(Context context, int source, long requestId, String remoteUrl,
                                            String path, String md5, String downloadPath, StatusListener downloadResultCallBack) {
        TradeCommonApi tradeCommonApi = CommunicationHub.getInstance().getRetrofit().create(TradeCommonApi.class);
        if (tradeCommonApi != null) {
            tradeCommonApi.hybridActionDownload(context, source, requestId, remoteUrl, path, md5, downloadPath, downloadResultCallBack);
        }
    }

    /**
     * Same fallback as above: if the implementation is missing, downloadListener receives no
     * callback at all.
     */
    public static void downloadProduct(Context context, LifecycleOwner lifecycleOwner, int from, long shareId,
                                       String extraPath, String productId, String downloadUrl, String downloadPath,
                                       DownloadListener downloadListener) {
        TradeCommonApi tradeCommonApi = CommunicationHub.getInstance().getRetrofit().create(TradeCommonApi.class);
        if (tradeCommonApi != null) {
            tradeCommonApi.downloadProduct(context, lifecycleOwner, from, shareId, extraPath, productId, downloadUrl,
                    downloadPath, downloadListener);
        }
    }

    /**
     * The cache state comes back as a string; null when no implementation is obtained.
     */
    public static String hybridActionGetCacheState(Context context, String productId, int source) {
        TradeCommonApi tradeCommonApi = CommunicationHub.getInstance().getRetrofit().create(TradeCommonApi.class);
        if (tradeCommonApi != null) {
            return tradeCommonApi.hybridActionGetCacheState(context, productId, source);
        }
        return null;
    }

    public static void startTradeCachePage(Context context, String content, String data) {
        TradeCommonApi tradeCommonApi = CommunicationHub.getInstance().getRetrofit().create(TradeCommonApi.class);
        if (tradeCommonApi != null) {
            tradeCommonApi.startTradeCachePage(context, content, data);
        }
    }

    /**
     * TradePlatformHelper.getProductLocalPath computes fileType from its own extension check
     * before calling this; returns null when unavailable.
     */
    public static String hybridActionGetLocalPath(Context context, String productId, String requestId, int fileType) {
        TradeCommonApi tradeCommonApi = CommunicationHub.getInstance().getRetrofit().create(TradeCommonApi.class);
        if (tradeCommonApi != null) {
            return tradeCommonApi.hybridActionGetLocalPath(context, productId, requestId, fileType);
        }
        return null;
    }

    /**
     * The purchase outcome arrives only through resultCallBack, and nothing is delivered if the
     * implementation is missing.
     */
    public static void buyTradeProduction(Application application, FragmentActivity activity, LifecycleOwner lifecycleOwner,
                                          String detailUrl, ResultCallBack resultCallBack) {
        TradeCommonApi tradeCommonApi = CommunicationHub.getInstance().getRetrofit().create(TradeCommonApi.class);
        if (tradeCommonApi != null) {
            tradeCommonApi.buyTradeProduction(application, activity, lifecycleOwner, detailUrl, resultCallBack);
        }
    }

    /**
     * Parameters travel in a Bundle whose keys are read by the implementation; resultCallBack is
     * not invoked when it is missing.
     */
    public static void getImagePreviewUrl(Application application, LifecycleOwner lifecycleOwner,
                                          Bundle params, ResultCallBack resultCallBack) {
        TradeCommonApi tradeCommonApi = CommunicationHub.getInstance().getRetrofit().create(TradeCommonApi.class);
        if (tradeCommonApi != null) {
            tradeCommonApi.getImagePreviewUrl(application, lifecycleOwner, params, resultCallBack);
        }
    }

}
