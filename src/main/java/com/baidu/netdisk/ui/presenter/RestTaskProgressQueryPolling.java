/*
 * Polls the server for the progress of offline download tasks through one shared instance.
 * startPolling sets mIsRunning through startQuery; a background thread reads DOWNLOADING task ids
 * from OfflineTaskDb and posts them to PollingHandler on the main looper. If there are ids and the
 * network is connected, OfflineTaskService.queryRestTaskProgress is called with mQueryReceiver.
 * That receiver broadcasts the result, schedules the next round after getPollingInterval while
 * fewer than 5 consecutive failures have occurred, and clears mIsRunning. The class monitor guards
 * mIsRunning and the scheduling steps.
 */
package com.baidu.netdisk.ui.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.utils.AppVersionUtils;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.kernel.android.ext.ActivityHandler;
import com.baidu.netdisk.kernel.android.util.network.NetworkUtils2;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.share.io.model.OfflineResourceEnum;
import com.baidu.netdisk.share.io.model.QueryRestTaskProgressResponse;
import com.baidu.netdisk.share.service.OfflineTaskService;
import com.baidu.netdisk.share.storage.db.OfflineTaskDb;
import com.baidu.netdisk.util.ActivityUtils;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;

import java.util.ArrayList;

/**
 * 定时向服务器查询正在下载的离线任务的进度
 */
public class RestTaskProgressQueryPolling {

    /**
     * Private, so instances come only from getInstance.
     */
    private RestTaskProgressQueryPolling() {

    }

    private static class QueryTaskProgressReceiver extends BaseResultReceiver<RestTaskProgressQueryPolling> {

        QueryTaskProgressReceiver(RestTaskProgressQueryPolling host,
                Handler handler) {
            super(host, handler, null);
        }

        @Override
        protected void onSuccess(@NonNull RestTaskProgressQueryPolling host, @Nullable Bundle data) {
            super.onSuccess(host, data);
            // A success resets the counter, so the limit of 5 counts consecutive failures only.
            host.mRetryCount = 0;
            Logger2.d(TAG, "query rest task progress success");
            QueryRestTaskProgressResponse response = null;
            if (data != null) {
                // The class loader is set before getParcelable so the response Parcelable can be
                // resolved.
                data.setClassLoader(QueryRestTaskProgressResponse.class.getClassLoader());
                response = data.getParcelable("com.baidu.netdisk.RESULT");
            }

            if (response != null && response.restTaskProgressList != null
                    && response.restTaskProgressList.size() > 0) {
                Logger2.d(TAG, "response" + response.restTaskProgressList);
                Bundle progressbundle = new Bundle(1);
                Context context = NetDiskApplication.getContext();
                // The completion notification is shown only during slow polling.
                if (!host.mFastPolling) {
                    ActivityUtils.showNotification(context, context.getString(R.string.complete_offline_task));
                }
                progressbundle
                        .putSerializable("com.baidu.netdisk.EXTRA_NEW_FINISH_OFFLINE_TASK_INFO",
                                response.restTaskProgressList);
                progressbundle.putInt("com.baidu.netdisk.EXTRA_QUERY_OFFLINE_TASK_PROGRESS_ERRNO", 0);
                // Two local broadcasts are sent: a bare new-finish action, then the query-finished
                // action carrying the progress list and errno 0.
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(new Intent("com.baidu.netdisk.ACTION_NEW_FINISH_OFFLINE_TASK"));
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(new Intent("com.baidu.netdisk.ACTION_FINISH_REST_TASK_QUERY")
                                .putExtras(progressbundle));
                CloudFileService.refreshFileList(context, null);
            }
            // The counter is 0 after a success, so a success always schedules the next round.
            // mIsRunning is cleared under the lock, so a later startPolling can begin a query.
            synchronized (RestTaskProgressQueryPolling.class) {
                if (host.mRetryCount < 5) {
                    host.mHandler.sendEmptyMessageDelayed(PollingHandler.MSG_INTERVAL_QUERY, host.getPollingInterval());
                }
                host.mIsRunning = false;
            }
        }

        @Override
        protected boolean onFailed(@NonNull RestTaskProgressQueryPolling host, @NonNull ErrorType errorType,
                int response, @NonNull Bundle resultData) {
            Bundle progressbundle = new Bundle();
            // A network error is reported as errno -1000; any other failure reports the server
            // response code.
            if (errorType == ErrorType.NETWORK_ERROR) {
                progressbundle.putInt("com.baidu.netdisk.EXTRA_QUERY_OFFLINE_TASK_PROGRESS_ERRNO",
                        -1000);
            } else {
                progressbundle.putInt("com.baidu.netdisk.EXTRA_QUERY_OFFLINE_TASK_PROGRESS_ERRNO", response);
            }

            LocalBroadcastManager.getInstance(NetDiskApplication.getContext())
                    .sendBroadcast(new Intent("com.baidu.netdisk.ACTION_FINISH_REST_TASK_QUERY")
                            .putExtras(progressbundle));
            ++host.mRetryCount;
            Logger2.d(TAG, "query rest task progress failed");
            synchronized (RestTaskProgressQueryPolling.class) {
                // The fifth consecutive failure stops rescheduling. A later startPolling still
                // runs one query: a further failure raises the count to 6 with no reschedule,
                // while a success resets it and polling resumes.
                if (host.mRetryCount < 5) {
                    host.mHandler.sendEmptyMessageDelayed(PollingHandler.MSG_INTERVAL_QUERY, host.getPollingInterval());
                }
                host.mIsRunning = false;
            }
            return super.onFailed(host, errorType, response, resultData);
        }
    }

    /**
     * 设置是否以更短的间隔轮询
     *
     * @param isFastPolling 是否快速轮询
     * @see #getPollingInterval()
     */
    public void setFastPolling(boolean isFastPolling) {
        // This takes effect the next time a query is scheduled; an MSG_INTERVAL_QUERY already
        // queued keeps its earlier delay.
        mFastPolling = isFastPolling;
    }

    /**
     * 获取查询间隔：快速轮询时5秒，isBranchVersion()为真时3分钟，否则20分钟
     *
     * @return 查询间隔
     */
    private long getPollingInterval() {
        if (mFastPolling) {
            return 5000L;
        }
        return AppVersionUtils.isBranchVersion() ? 180000L
                : 1200000L;
    }

    /**
     * Both the handler and the receiver's handler run on the main looper, so results and
     * scheduling happen on the main thread.
     */
    private Handler mHandler = new PollingHandler(this);
    private QueryTaskProgressReceiver mQueryReceiver =
            new QueryTaskProgressReceiver(this, new Handler(Looper.getMainLooper()));
    private int mRetryCount = 0;
    /**
     * True from startQuery until a result arrives or the handler finds nothing to query; while it
     * is true, startPolling does nothing.
     */
    private boolean mIsRunning = false;

    /**
     * 是否需要快响应轮询
     */
    private boolean mFastPolling = false;

    private void startQuery() {
        // Callers hold the class lock: startPolling and the MSG_INTERVAL_QUERY case.
        mIsRunning = true;
        queryUncompleteTasks();
    }

    private static final String TAG = "PollingUtil";
    private static RestTaskProgressQueryPolling sInstance = null;

    /**
     * Double-checked creation under the class lock, so concurrent first calls build only one
     * instance.
     */
    public static RestTaskProgressQueryPolling getInstance() {
        if (sInstance == null) {
            synchronized (RestTaskProgressQueryPolling.class) {
                if (sInstance == null) {
                    sInstance = new RestTaskProgressQueryPolling();
                }
            }
        }
        return sInstance;
    }

    public static void destroy() {
        synchronized (RestTaskProgressQueryPolling.class) {
            if (sInstance != null) {
                // Pending polling messages are dropped before the instance is released. A query
                // already in flight still reaches its receiver, which can post to this handler
                // again.
                sInstance.mHandler.removeCallbacksAndMessages(null);
            }
            sInstance = null;
        }
    }

    /**
     * 开始轮询
     */
    public void startPolling() {
        synchronized (RestTaskProgressQueryPolling.class) {
            if (mIsRunning) {
                Logger2.d(TAG, "polling is runnng");
                return;
            }
            // A pending timed query is removed so a manual start replaces it instead of running a
            // second round.
            mHandler.removeMessages(PollingHandler.MSG_INTERVAL_QUERY);
            startQuery();
        }
    }

    /**
     * 在后台线程读取正在下载的任务列表，再交给主线程发起网络查询
     */
    private void queryUncompleteTasks() {
        // The database read runs off the main thread; the ids go back to the main looper through
        // mHandler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                OfflineTaskDb offlineTaskDb = new OfflineTaskDb(AccountUtils.getInstance().getBduss());
                ArrayList<String> ids = offlineTaskDb.getTaskIds(NetDiskApplication.getContext(),
                        OfflineResourceEnum.DOWNLOADING);
                Message msg = new Message();
                Intent intent = new Intent();
                intent.putStringArrayListExtra("query_uncomplete_task_list", ids);
                msg.obj = intent;
                msg.what = PollingHandler.MSG_INCOMPLETE_QUERY;
                mHandler.sendMessage(msg);

            }
        }).start();
    }

    /**
     * Dispatches the two polling messages to the target instance given to ActivityHandler.
     */
    static class PollingHandler extends ActivityHandler {

        @Override
        protected void handleMessage(Object target, Message msg) {
            handlePollingMessage((RestTaskProgressQueryPolling) target, msg);
        }

        public PollingHandler(RestTaskProgressQueryPolling target) {
            super(target, Looper.getMainLooper());
        }

        protected void handlePollingMessage(RestTaskProgressQueryPolling host, Message msg) {
            switch (msg.what) {
                case MSG_INTERVAL_QUERY: {
                    synchronized (RestTaskProgressQueryPolling.class) {
                        if (host != null) {
                            host.startQuery();
                        }
                    }
                    break;
                }
                case MSG_INCOMPLETE_QUERY: {
                    Intent intent = (Intent)msg.obj;
                    ArrayList<String> ids = intent
                            .getStringArrayListExtra("query_uncomplete_task_list");
                    Logger2.d(TAG, "onRestTasksProgressQuery ::ids " + ids);
                    // With no downloading tasks or no network, mIsRunning is cleared and nothing
                    // is rescheduled, so polling stops until startPolling is called again.
                    if (CollectionUtils.isEmpty(ids) || !NetworkUtils2.isConnected(NetDiskApplication.getContext())) {
                        Logger2.d(TAG, "no downloading task,or no network no need query");
                        host.mIsRunning = false;
                        return;
                    }
                    OfflineTaskService.queryRestTaskProgress(NetDiskApplication.getContext(), host.mQueryReceiver, ids);
                    break;
                }
                default:
                    break;
            }
        }

        /**
         * MSG_INTERVAL_QUERY starts a new round; MSG_INCOMPLETE_QUERY carries the task ids read in
         * the background.
         */
        private static final int MSG_INTERVAL_QUERY = 100;
        private static final int MSG_INCOMPLETE_QUERY = 101;
    }

    public interface RestTaskProgressErrno {

    }
}
