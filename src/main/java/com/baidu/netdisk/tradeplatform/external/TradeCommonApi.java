package com.baidu.netdisk.tradeplatform.external;

import android.app.Application;
import android.arch.lifecycle.LifecycleOwner;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.component.external.api.HelperFacade;
import com.baidu.netdisk.kotlin.job.PriorityScheduler;
import com.baidu.netdisk.trade.external.api.DownloadListener;
import com.baidu.netdisk.trade.external.api.StatusListener;
import com.baidu.netdisk.tradeplatform.HybridActiondDownload;
import com.baidu.netdisk.tradeplatform.download.persistence.task.BaseTaskInfo;
import com.baidu.netdisk.tradeplatform.download.persistence.task.MediaTaskInfo;
import com.baidu.netdisk.tradeplatform.download.persistence.task.NormalTaskInfo;
import com.baidu.netdisk.tradeplatform.feed.ui.FeedActivity;
import com.baidu.netdisk.tradeplatform.job.QueryImagePreviewJob;
import com.baidu.netdisk.tradeplatform.launch.LauncherHandler;
import com.baidu.netdisk.tradeplatform.library.network.SendKt;
import com.baidu.netdisk.tradeplatform.library.persistence.LocalFileSystemHandler;
import com.baidu.netdisk.tradeplatform.player.foreground.OutsideStatusHandler;
import com.baidu.netdisk.tradeplatform.product.ui.view.BatchCacheSelectActivity;
import com.baidu.netdisk.tradeplatform.product.viewmodel.ProductViewModel;
import com.baidu.netdisk.tradeplatform.share.ui.viewmodel.ShareViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
@Provider(value = "com.baidu.netdisk.tradeplatform.external.TradeCommonApi")
public class TradeCommonApi {
    private static final String TAG = "TradeCommonApi";
    /**
     * Listeners that get player state changes. LinkedList isn't thread-safe, so every read and
     * write locks on the list itself.
     */
    private final List<StatusListener> mStatusListeners = new LinkedList<>();
    /**
     * The latest state from OutsideStatusHandler. It is null before the first callback and again
     * after audioPlayerStop, and readers then see empty strings.
     */
    private OutsideStatusHandler.StateInfo mStateInfo;
    /**
     * Created once by audioPlayerInit and kept so that audioPlayerStop can remove the same
     * instance that was registered.
     */
    private Function1<OutsideStatusHandler.StateInfo, Unit> mFunction;
    /**
     * Created on the first getImagePreviewUrl call and reused after that.
     */
    private PriorityScheduler mScheduler;

    /**
     * 拦截 梅花桩 双镀金
     */
    @CompApiMethod
    public static boolean shouldOverrideUrlGotoTradePlatform(String url) {
        if ("pmall".equals(Uri.parse(url).getScheme()) && "pan.baidu.com".equals(Uri.parse(url).getHost())) {
            return true;
        }
        return false;
    }

    /**
     * 拦截梅花桩双镀金 拉起梅花桩
     */
    @CompApiMethod
    public static void gotoTradePlatformUrl(Context context, String url) {
        // Unlike the start* methods below, there is no try/catch here, so an exception from
        // startActivity reaches the caller. The URL goes to the launcher unchanged as the intent
        // data.
        Intent intent = HelperFacade.getTradeInitIntent(context);
        intent.setComponent(new ComponentName(
                "com.baidu.netdisk",
                "com.baidu.netdisk.tradeplatform.launch.LauncherActivity"));
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * 启动梅花桩,并且启动下载等数据服务
     */
    @CompApiMethod
    public static void startTradeService(Context context) {
        // Any exception while building or starting the service intent is only logged at info
        // level, so the caller can't tell that the service failed to start.
        try {
            Intent tempIntent = HelperFacade.getTradeInitIntent(context);
            tempIntent.setComponent(new ComponentName(
                    "com.baidu.netdisk",
                    "com.baidu.netdisk.tradeplatform.service.TradeService"));
            
            context.startService(tempIntent);
        }catch (Exception e){
            Log.i(TAG,e.toString());
        }
    }

    /**
     * 启动梅花桩 首页
     */
    @CompApiMethod
    public static void startTradeActivity(Context context) {
        try {
            Intent intent = HelperFacade.getTradeInitIntent(context);
            intent.setComponent(new ComponentName(
                    "com.baidu.netdisk",
                    "com.baidu.netdisk.tradeplatform.launch.LauncherActivity"));
            intent.setData(Uri.parse("pmall://pan.baidu.com/"));
            context.startActivity(intent);
        }catch (Exception e){
            Log.i(TAG,e.toString());
        }

    }

    /**
     * 启动梅花桩 个人中心
     */
    @CompApiMethod
    public static void startTradePersonalActivity(Context context) {
        try {
            Intent intent = HelperFacade.getTradeInitIntent(context);
            intent.setComponent(new ComponentName(
                    "com.baidu.netdisk",
                    "com.baidu.netdisk.tradeplatform.launch.LauncherActivity"));
            // The from=aboutme query goes to the launcher as part of the data URI.
            intent.setData(Uri.parse("pmall://pan.baidu.com/pmall/order_list?from=aboutme"));
            context.startActivity(intent);
        }catch (Exception e){
            Log.i(TAG,e.toString());
        }

    }

    @CompApiMethod
    public void onLogout(Context context, Intent intent) {
    }

    @CompApiMethod
    public void setTradePlatformConfig(Context context, Bundle bundle) {
    }

    @CompApiMethod
    public void initTradePlatform(Context context) {
        // The init intent from HelperFacade is passed to a new LauncherHandler together with the
        // context.
        Intent initIntent = HelperFacade.getTradeInitIntent(context);
        initIntent.putExtras(initIntent);
        new LauncherHandler().initTradePlatform(context, initIntent);
    }

    /**
     * Synchronized so that concurrent first calls create just one observer function. observeStatus
     * is called again with that same instance on every call, including the call from
     * audioPlayerStop.
     */
    @CompApiMethod
    public synchronized void audioPlayerInit() {
        if (mFunction == null) {
            mFunction = new Function1<OutsideStatusHandler.StateInfo, Unit>() {
                @Override
                public Unit invoke(OutsideStatusHandler.StateInfo stateInfo) {
                    // Stores the new state before notifying, so listeners that call getCurrState
                    // or getCurrtitle during the callback see the new values.
                    mStateInfo = stateInfo;
                    notifyListeners();
                    return null;
                }
            };

        }
        OutsideStatusHandler.INSTANCE.observeStatus(mFunction);
    }

    @CompApiMethod
    public void startPlayerActivity(Context context) {
        Intent intent = HelperFacade.getTradeInitIntent(context);
        intent.setPackage(context.getPackageName());

        intent.setComponent(new ComponentName(
                "com.baidu.netdisk",
                "com.baidu.netdisk.tradeplatform.launch.LauncherActivity"));
        intent.setData(Uri.parse("pmall://pan.baidu.com/pmall/player/audio"));
        // Starting an activity from a context that isn't an Activity, such as an Application or
        // Service, needs FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A failed start is printed and not passed on to the caller.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @CompApiMethod
    public void audioPlayerStop() {
        // The steps run in order: cancel playback, remove the observer, clear the state and
        // notify, so listeners receive ("", ""). Then audioPlayerInit registers mFunction again so
        // later state changes are reported.
        OutsideStatusHandler.INSTANCE.cancelPlay();
        OutsideStatusHandler.INSTANCE.removeStatusObserver(mFunction);

        mStateInfo = null;
        notifyListeners();

        audioPlayerInit();
    }

    @CompApiMethod
    public void audioPlayerPauseOrResume() {
        OutsideStatusHandler.INSTANCE.audioPauseOrResume();
        // Listeners are notified at once with whatever mStateInfo holds at this moment.
        notifyListeners();
    }

    @CompApiMethod
    public void registerListener(StatusListener listener) {
        synchronized (mStatusListeners) {
            // The contains check keeps each listener at most once, so registering it twice doesn't
            // double its callbacks.
            if (!mStatusListeners.contains(listener)) {
                mStatusListeners.add(listener);
            }
        }
    }

    @CompApiMethod
    public void unregisterListener(StatusListener listener) {
        synchronized (mStatusListeners) {
            mStatusListeners.remove(listener);
        }
    }

    private void notifyListeners() {
        List<StatusListener> listeners;
        // The list is copied under the lock and the callbacks run outside it. A listener can
        // therefore register or unregister from inside onStatusChanged without a
        // ConcurrentModificationException.
        synchronized (mStatusListeners) {
            listeners = new ArrayList<>(mStatusListeners);
        }
        Log.i(TAG, "notifyListeners begin");
        // With no state yet, or after a stop, every listener gets empty strings for both state and
        // title.
        String state = "";
        String title = "";
        if (mStateInfo != null) {
            state = mStateInfo.getState();
        }
        if (mStateInfo != null) {
            title = mStateInfo.getTitle();
        }
        for (StatusListener listener : listeners) {
            Log.i(TAG, "notifyListeners state:" + state);
            listener.onStatusChanged(state, title);
        }
    }

    @CompApiMethod
    public String getStatePlaying() {
        return "PLAYING";
    }

    @CompApiMethod
    public String getStatePaused() {
        return "PAUSED";
    }

    @CompApiMethod
    public String getStateStoped() {
        return "STOPEED";
    }

    @CompApiMethod
    public String getCurrState() {
        // Returns an empty string, not null, while no state has been received; getCurrtitle below
        // follows the same rule.
        return mStateInfo != null ? mStateInfo.getState() : "";
    }

    @CompApiMethod
    public String getCurrtitle() {
        return mStateInfo != null ? mStateInfo.getTitle() : "";
    }

    @CompApiMethod
    public Class<?> getTradeIndexActivity() {
        return FeedActivity.class;
    }

    @CompApiMethod
    public void startTradeSharePanel(@NonNull Application application,
                                     @NonNull LifecycleOwner lifecycleOwner,
                                     @NonNull String tid,
                                     int flag) {
        // Flag 1 shares a product and flag 2 a shop, both identified by tid, and any other flag
        // does nothing. Each call builds a new ShareViewModel from the application.
        if (flag == 1) {
            // 直接拉起share面板
            // 分享商品
            new ShareViewModel(application).shareProduct(application, lifecycleOwner, tid);
        } else if (flag == 2) {
            new ShareViewModel(application).shareShop(application, lifecycleOwner, tid);
        }
    }

    //获取默认下载路径
    @CompApiMethod
    public String getProductSystenDownPath(@NonNull Context context, int format) {

        // Returns null when LocalFileSystemHandler gives no directory for this format, and the
        // absolute path otherwise.
        File file = LocalFileSystemHandler.INSTANCE.getSystemDownPathDir(context, format);
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * 开始下载商品，包括电子书\音频\小视频\课程视频
     */
    @CompApiMethod
    public void hybridActionDownload(@NonNull Context context,
                                     int originType,
                                     long taskCreateTime,
                                     @NonNull String pid,
                                     @NonNull String skuId,
                                     @NonNull String name,
                                     @NonNull String format,
                                     @Nullable StatusListener listener) {

        BaseTaskInfo taskInfo = null;
        // originType chooses the task class: 1 and 2 build a MediaTaskInfo, and 0, 3 and 4 build a
        // NormalTaskInfo; e.g. 3 gives a NormalTaskInfo. Any other value leaves taskInfo null.
        if (originType == 1 || originType == 2) {
            // 音视频
            taskInfo = new MediaTaskInfo(originType, taskCreateTime, pid, skuId, name, format);
        } else if (originType == 0 || originType == 3 || originType == 4) {
            // 普通文件格式
            taskInfo = new NormalTaskInfo(originType, taskCreateTime, pid, skuId, name, format);
        }
        new HybridActiondDownload().hybridActionDownload(context, taskInfo, listener);
    }

    /**
     * 获取商品的缓存状态
     */
    @CompApiMethod
    public String hybridActionGetCacheState(@NonNull Context context, @NonNull String pid,
                                            int defaultSkuId) {
        // This method and hybridActionGetLocalPath below each delegate to a new
        // HybridActiondDownload on every call.
        return new HybridActiondDownload().hybridActionGetCacheState(context, pid, defaultSkuId);
    }

    @CompApiMethod
    void startTradeCachePage(Context context, String pid, String skuId) {
        //启动缓存页
        context.startActivity(BatchCacheSelectActivity.Companion.getIntent(context, pid, skuId));
    }


    /**
     * 获取需要下载的商品缓存内连的路径,提供商品的基本信息
     */
    @CompApiMethod
    public String hybridActionGetLocalPath(@NonNull Context context,
                                           @NonNull String pid,
                                           @NonNull String skuId,
                                           int format) {
        return new HybridActiondDownload().hybridActionGetLocalPath(context, pid, skuId, format);
    }

    /**
     * 买商品
     */
    @CompApiMethod
    public void buyTradeProduction(Application application, FragmentActivity activity,
                                   LifecycleOwner lifecycleOwner,
                                   String productBuyInfo,
                                   final ResultCallBack callBack) {
        // For invalid JSON the stack trace is printed and the method returns without calling
        // callBack, so neither onSuccess nor onFail fires.
        JSONObject json = null;
        try {
            json = new JSONObject(productBuyInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // Missing keys fall back to null for the strings and 0 for from; e.g.
        // {"pid":"p1","from":2} gives pid "p1", from 2, and null bcode and porigin.
        String pid = json.optString("pid", null);
        int from = json.optInt("from", 0);
        String bcode = json.optString("bcode", null);
        String porigin = json.optString("porigin", null);

        // Without a pid nothing is bought and callBack is never invoked.
        if (pid != null) {
            new ProductViewModel(application).buyPid(activity, lifecycleOwner, pid, from,
                    0, bcode, porigin, new Function2<ProductViewModel.OrderState, Bundle, Unit>() {
                        @Override
                        public Unit invoke(ProductViewModel.OrderState orderState, Bundle bundle) {
                            // ALREADY_BUY and SUCCESS both count as success and report a null
                            // result; every other order state reports onFail(-1, null).
                            if (orderState == ProductViewModel.OrderState.ALREADY_BUY
                                    || orderState == ProductViewModel.OrderState.SUCCESS) {
                                callBack.onSuccess(null);
                            } else {
                                callBack.onFail(-1, null);
                            }
                            return null;
                        }
                    });
        }
    }


    /**
     * 下载数字商品（图集的图片等），与 hybridActionDownload 同样建任务；进度以 [DownloadListener] 报告：
     * 开始时 onDownloadStart，之后任务的每个缓存状态（2 完成）以 onDownloadFinish 报告
     */
    @CompApiMethod
    public void downloadProduct(@NonNull Context context,
                                @NonNull LifecycleOwner lifecycleOwner,
                                int originType,
                                long taskCreateTime,
                                @NonNull String pid,
                                @NonNull final String skuId,
                                @NonNull String name,
                                @NonNull String format,
                                @Nullable final DownloadListener listener) {
        // Uses the same originType mapping as hybridActionDownload.
        BaseTaskInfo taskInfo = null;
        if (originType == 1 || originType == 2) {
            taskInfo = new MediaTaskInfo(originType, taskCreateTime, pid, skuId, name, format);
        } else if (originType == 0 || originType == 3 || originType == 4) {
            taskInfo = new NormalTaskInfo(originType, taskCreateTime, pid, skuId, name, format);
        }
        // onDownloadStart fires before any check, so a listener always gets it first, even for an
        // unsupported type.
        if (listener != null) {
            listener.onDownloadStart(skuId);
        }
        // An unsupported type ends right after the start call with onDownloadFinish(-3, skuId),
        // and no task is created; e.g. originType 5 gives start, then finish(-3).
        if (taskInfo == null) {
            // 不支持的商品类型，不建任务
            if (listener != null) {
                listener.onDownloadFinish(-3, skuId);
            }
            return;
        }
        // The status string from each StatusListener callback is parsed as an integer and passed
        // on together with the sku id that the callback provides.
        new HybridActiondDownload().hybridActionDownload(context, taskInfo, new StatusListener() {
            @Override
            public void onStatusChanged(String status, String changedSkuId) {
                if (listener != null) {
                    listener.onDownloadFinish(Integer.parseInt(status), changedSkuId);
                }
            }
        });
    }

    /**
     * 图片预览：params 的 "pid" 商品的预览信息（是否拥有、类型、图片列表；原图地址只给拥有该商品的账号，其余给缩略图），
     * 成功时以 Bundle 的 "data"（JSON）交给 callBack，失败时报服务端的错误码
     */
    @CompApiMethod
    public void getImagePreviewUrl(@NonNull Application application,
                                   @NonNull LifecycleOwner lifecycleOwner,
                                   @NonNull Bundle params,
                                   @NonNull final ResultCallBack callBack) {
        // The receiver is bound to a main-looper Handler, so onReceiveResult, and with it
        // callBack, runs on the main thread.
        ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // On success the KEY_RESULT string is put into a new Bundle under "data".
                // Otherwise the KEY_ERROR int is reported, or -1 when it is absent.
                if (resultCode == SendKt.RESULT_SUCCESS) {
                    Bundle result = new Bundle();
                    result.putString("data", resultData.getString(SendKt.KEY_RESULT));
                    callBack.onSuccess(result);
                } else {
                    callBack.onFail(resultData.getInt(SendKt.KEY_ERROR, -1), null);
                }
            }
        };
        // Locks on this so that concurrent first calls create only one scheduler for this
        // instance.
        synchronized (this) {
            if (mScheduler == null) {
                mScheduler = new PriorityScheduler();
            }
        }
        // If params has no "pid", an empty string goes to the job.
        mScheduler.addJobWithMiddle(new QueryImagePreviewJob(receiver, params.getString("pid", "")));
    }
}
