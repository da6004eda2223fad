/*
 * Batches report items of one type and sends them when a count is reached or when a one-shot timer
 * expires. Public add, flush and destroy only post messages to a Handler on the main looper, so
 * the queue, the timer and the destroyed flag change only on that thread; the timer callback runs
 * on a Timer thread and just posts a flush. handleReportable starts the timer on the first item
 * and may restart it on later ones. flushAll stops the timer, then uploads a copy of the queue or
 * moves the items to OfflineStorage when offline, and empties the queue.
 */
package com.baidu.netdisk.recent.report.cache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.android.util.network.NetworkUtils2;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.recent.report.model.IReportable;
import com.baidu.netdisk.recent.report.model.Operation;
import com.baidu.netdisk.recent.report.service.ReportUploader;
import com.baidu.netdisk.recent.report.service.operation.IReportToServerListener;
import com.baidu.netdisk.videoservice.VideoRecentPresent;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 「近期信息上报系统」单一类别的缓存
 * <p>
 * 注意：
 * <p>
 * 本类没有采用任何锁，本类中所有的类成员变量都只在Handler线程中操作。
 */
public class ReportCache {

    private static final String TAG = "「Recent_Report」ReportCache";

    private static final String REPORT_CACHE_INFO_TAG = "【";

    private static final String REPORT_CACHE_TYPE_INFO_TAG = "】";

    /**
     * These are message codes for the handler; every entry point posts one of them instead of
     * acting directly.
     */
    private static final int REPORT_ALL = 0;

    private static final int CLEAR_QUEUE = 1;

    private static final int ADD_REPORTABLE = 2;

    private static final int DESTROY = 3;

    /**
     * 当前缓存所存储的类别类型
     */
    private int type;

    /**
     * 队列存储的最大数目，达到最大值后，立即上报
     */
    private int maxCount;

    /**
     * 接收到第一条数据后，再次上报的间隔
     */
    private long intervalMs;

    /**
     * 添加数据后重置timer开关
     * <p>
     * 如果为true，将在队列中添加数据后，将计时器重置
     * <p>
     * 如果为false，则按照第一条数据的计时器时间上报
     */
    private boolean resetOnAdd;

    /**
     * 数据存储队列
     */
    private ConcurrentLinkedQueue<IReportable> queue;

    /**
     * 单次上报计时器
     */
    private ITimer timer;

    /**
     * 缓存是否已销毁
     */
    private boolean isDestroyed = false;

    /**
     * A new one is created on each successful online upload to request the recent list again; the
     * field refers only to the newest one.
     */
    private VideoRecentPresent presenter;

    /**
     * 所有数据操作统一在主线程进行
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 已销毁状态下，不再处理任何Message
            if (isDestroyed) {
                // After DESTROY is handled, queue and timer are null, so this check keeps later
                // messages, including a flush posted by a timer that had already fired, from
                // touching them.
                return;
            }
            switch (msg.what) {
                case REPORT_ALL: // 全部上报
                    flushAll();
                    break;
                case CLEAR_QUEUE: // 清空存储的队列
                    clearQueue();
                    break;
                case ADD_REPORTABLE: // 添加数据
                    // msg.obj is set by add; handleReportable ignores a null obj.
                    handleReportable((IReportable) msg.obj);
                    break;
                case DESTROY: // 销毁缓存
                    onDestroy();
                    break;
                default: // 异常Case
                    Logger2.e(TAG, REPORT_CACHE_INFO_TAG
                            + Operation.getTypeName(type) + REPORT_CACHE_TYPE_INFO_TAG
                            + "类型Handler收到了无效Message：" + msg.what);
                    break;
            }
        }
    };

    /**
     * 定时器触发回调，调用flush方法，开始进入上报或离线存储流程
     */
    private ITimer.ITimerCallback timerCallback = new ITimer.ITimerCallback() {
        @Override
        public void onTimeout() {
            Logger2.d(TAG,
                    REPORT_CACHE_INFO_TAG + Operation.getTypeName(type)
                            + REPORT_CACHE_TYPE_INFO_TAG
                            + "类型缓存到达设置时长，全部上报");
            // This runs on the Timer thread, but flush only posts REPORT_ALL, so the queue is
            // still read on the main thread.
            flush();
        }
    };

    /**
     * 构造函数
     *
     * @param type       缓存类别
     * @param maxCount   最大队列大小
     * @param intervalMs 上报时间间隔（毫秒单位）
     * @param resetOnAdd 添加数据后是否重置计时器
     */
    public ReportCache(@IntRange(from = 0, to = 6) int type,
            @IntRange(from = 1) int maxCount,
            @IntRange(from = 1) long intervalMs,
            boolean resetOnAdd) {
        // In this class, type is used only to label log messages.
        this.type = type;
        this.maxCount = maxCount;
        this.intervalMs = intervalMs;
        this.resetOnAdd = resetOnAdd;
        this.queue = new ConcurrentLinkedQueue<>();
        // Each cache owns its own queue and ReportTimer, so caches of different types time out
        // independently.
        this.timer = new ReportTimer();
    }

    /**
     * 添加子类对象到队列中
     *
     * @param info 子类对象
     */
    public void add(@NonNull IReportable info) {
        // This returns at once and the item is added later on the main thread; items posted from
        // one thread keep their order.
        Message message = new Message();
        message.what = ADD_REPORTABLE;
        message.obj = info;
        handler.sendMessage(message);
        Logger2.v(TAG,
                "添加" + REPORT_CACHE_INFO_TAG + Operation.getTypeName(type)
                        + REPORT_CACHE_TYPE_INFO_TAG + "类型缓存的消息已发送到Handler");
    }

    /**
     * 当前队列立即执行上报
     */
    public void flush() {
        Message message = new Message();
        message.what = REPORT_ALL;
        handler.sendMessage(message);
        Logger2.v(TAG,
                "立即上报" + REPORT_CACHE_INFO_TAG + Operation.getTypeName(type)
                        + REPORT_CACHE_TYPE_INFO_TAG + "类型缓存的消息已发送到Handler");
    }

    /**
     * 销毁单个Cache
     */
    public void destroy() {
        Message message = new Message();
        message.what = DESTROY;
        handler.sendMessage(message);
        Logger2.v(TAG,
                "销毁" + REPORT_CACHE_INFO_TAG + Operation.getTypeName(type)
                        + REPORT_CACHE_TYPE_INFO_TAG + "类型缓存的消息已发送到Handler");
    }

    /**
     * 清空已采集的数据队列
     */
    private void clear() {
        Message message = new Message();
        message.what = CLEAR_QUEUE;
        handler.sendMessage(message);
        Logger2.v(TAG,
                "清空" + REPORT_CACHE_INFO_TAG + Operation.getTypeName(type)
                        + REPORT_CACHE_TYPE_INFO_TAG + "类型缓存的消息已发送到Handler");
    }

    /**
     * 添加数据，并按需开启或重置计时器
     *
     * @param reportable 上报对象
     */
    private void handleReportable(@Nullable IReportable reportable) {
        if (reportable == null) {
            return;
        }
        Logger2.i(TAG,
                REPORT_CACHE_INFO_TAG + Operation.getTypeName(type)
                        + REPORT_CACHE_TYPE_INFO_TAG + "类型数据已添加");
        // The timer starts before the first item is queued; with resetOnAdd false it keeps running
        // from that first item whatever is added later.
        if (queue.size() == 0) {
            Logger2.d(TAG,
                    REPORT_CACHE_INFO_TAG + Operation.getTypeName(type)
                            + REPORT_CACHE_TYPE_INFO_TAG + "类型缓存中的第一条数据，开始计时器");
            //开始计时
            startTimer();
        } else if (resetOnAdd) {
            // Example with maxCount 5, intervalMs 60000 and resetOnAdd true: the first item starts
            // a 60 s timer, items two to four each restart it, and the fifth brings the size to 5
            // and posts a flush whose flushAll stops the timer.
            Logger2.d(TAG,
                    REPORT_CACHE_INFO_TAG + Operation.getTypeName(type)
                            + REPORT_CACHE_TYPE_INFO_TAG + "类型缓存计时器已按配置重置");
            // 按需重置，重置按钮为true，代表添加数据后，重置计时器
            resetTimer();
        }
        //添加到存储队列
        queue.add(reportable);
        //判断队列是否已满
        if (queue.size() == maxCount) {
            // The equality test runs after each add, but flush is posted rather than run inline,
            // so items already waiting in the handler ahead of REPORT_ALL join this batch and the
            // size can pass maxCount before the upload.
            Logger2.d(TAG,
                    REPORT_CACHE_INFO_TAG + Operation.getTypeName(type)
                            + REPORT_CACHE_TYPE_INFO_TAG + "类型缓存已满，立即处理上报");
            //立即执行队列的上报和存储
            flush();
        }
    }

    /**
     * 清空当前队列
     */
    private void clearQueue() {
        queue.clear();
        Logger2.i(TAG,
                REPORT_CACHE_INFO_TAG + Operation.getTypeName(type)
                        + REPORT_CACHE_TYPE_INFO_TAG + "类型缓存已清空");
    }

    /**
     * 立即上传队列内数据到服务器
     */
    private void flushAll() {
        // queue is null only after onDestroy, and the handler guard screens out messages that
        // arrive after that.
        if (queue == null || queue.size() == 0) {
            Logger2.d(TAG,
                    REPORT_CACHE_INFO_TAG + Operation.getTypeName(type)
                            + REPORT_CACHE_TYPE_INFO_TAG + "类型缓存无数据，无需全部上报");
            return;
        }

        Logger2.v(TAG,
                REPORT_CACHE_INFO_TAG + Operation.getTypeName(type)
                        + REPORT_CACHE_TYPE_INFO_TAG + "类型缓存timer在全部上报前停止");
        // Stopping here keeps a pending timer from posting another flush for this batch; a flush
        // that was already posted finds the queue empty and returns.
        stopTimer();

        // 已联网则立即上报，准备并执行发送请求，数据为：收集的数据队列
        if (NetworkUtils2.isConnected(NetDiskApplication.mContext)) {
            Logger2.d(TAG,
                    REPORT_CACHE_INFO_TAG + Operation.getTypeName(type)
                            + REPORT_CACHE_TYPE_INFO_TAG + "类型缓存数据正在发送请求，数据Size = "
                            + queue.size());
            // A copy of the queue is handed over, so emptying the queue below does not affect the
            // upload.
            new ReportUploader().upload(AccountUtils.getInstance().getBduss(),
                    AccountUtils.getInstance().getUid(),
                    new ConcurrentLinkedQueue<>(queue), new IReportToServerListener() {
                        @Override
                        public void onResult(boolean success) {
                            // Only a successful upload triggers a refresh of the recent list; on
                            // failure nothing more happens here.
                            if (success) {
                                presenter = new VideoRecentPresent(BaseApplication.getContext().getApplicationContext());
                                presenter.requestRecentList();
                            }
                        }

                    });
        } else {
            // 未联网则转存至离线存储，联网后再上报，数据为：收集的数据队列
            Logger2.d(TAG,
                    REPORT_CACHE_INFO_TAG + Operation.getTypeName(type)
                            + REPORT_CACHE_TYPE_INFO_TAG + "类型缓存由于未联网，已转存至离线存储挂起，数据Size = "
                            + queue.size());
            // The live queue is passed; OfflineStorage.store copies its elements into its own
            // list, so the clearQueue below leaves them intact.
            OfflineStorage.getInstance().store(queue);
        }

        // The queue is cleared inline, so adds still waiting in the handler are kept for the next
        // report.
        Logger2.d(TAG,
                REPORT_CACHE_INFO_TAG + Operation.getTypeName(type)
                        + REPORT_CACHE_TYPE_INFO_TAG + "类型缓存上报请求已处理，清空队列");
        // 完成上报请求，清空队列
        clearQueue();
    }

    /**
     * 销毁缓存，成员变量清空
     */
    private void onDestroy() {
        // The flag is set first, so messages still queued after DESTROY are dropped by
        // handleMessage.
        isDestroyed = true;
        timer.stopTimer();
        queue.clear();
        // With timer and queue set to null, this instance cannot be used again after destroy.
        timer = null;
        queue = null;
        Logger2.d(TAG,
                REPORT_CACHE_INFO_TAG + Operation.getTypeName(type)
                        + REPORT_CACHE_TYPE_INFO_TAG + "类型缓存已销毁");
    }

    /**
     * 为第一条数据开始添加计时器
     */
    private void startTimer() {
        // The same callback is always passed, and resetTimer later reuses it from the timer's
        // stored state.
        timer.startTimer(intervalMs, timerCallback);
    }

    /**
     * 为当前类型停止计时器
     */
    private void stopTimer() {
        timer.stopTimer();
    }

    /**
     * 为当前类型重置计时器
     */
    private void resetTimer() {
        timer.resetTimer();
    }

}
