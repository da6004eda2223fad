/*
 * Holds report items that could not be sent while offline and uploads them once the device
 * reconnects. One lazily created instance collects items through store. start registers a
 * connectivity receiver that compares each broadcast with the last state it saw, and only a change
 * from not connected to connected calls uploadAll. uploadAll takes a snapshot, empties the list
 * and hands the snapshot to ReportUploader, which puts it back if the listener reports failure.
 * Access to the list is guarded by the instance monitor, and release tears the instance down so
 * that the next getInstance builds a fresh one that has not been started.
 */
package com.baidu.netdisk.recent.report.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.android.util.network.NetworkUtils2;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.recent.report.model.IReportable;
import com.baidu.netdisk.recent.report.service.ReportUploader;
import com.baidu.netdisk.recent.report.service.operation.IReportToServerListener;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 「近期信息上报系统」离线存储
 *
 */
public class OfflineStorage {

    private static final String TAG = "「Recent_Report」OfflineStorage";

    /**
     * The only instance, created by getInstance and set back to null by release; both hold the
     * class lock.
     */
    private static OfflineStorage instance;

    /**
     * Keeps start from registering the receiver twice, and tells destroy whether there is a
     * receiver to unregister; destroy sets it back to false.
     */
    private volatile boolean mIsStarted = false;

    /**
     * 已存储的数据
     */
    private CopyOnWriteArrayList<IReportable> items = new CopyOnWriteArrayList<>();

    /**
     * 当前是否已连接网络
     */
    private boolean wasConnected;

    /**
     * 构造函数，私有化，单例
     */
    private OfflineStorage() {
        initialize();
    }

    /**
     * 获得单例对象，如没有单例则新建
     *
     * @return 单例对象
     */
    @NonNull
    public static synchronized OfflineStorage getInstance() {
        if (instance == null) {
            instance = new OfflineStorage();
        }
        return instance;
    }

    /**
     * 释放资源
     */
    public synchronized static void release() {
        if (instance != null) {
            // destroy unregisters the receiver only if start ran, and it discards the stored
            // items.
            instance.destroy();
        }
        instance = null;
    }

    public synchronized void start() {
        // A second call to start does nothing, so the receiver is registered at most once per
        // instance.
        if (mIsStarted) {
            return;
        }
        mIsStarted = true;
        // 注册网络监听，用于联网时立即上报
        wasConnected = NetworkUtils2.isConnected(NetDiskApplication.mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        NetDiskApplication.mContext.registerReceiver(receiver, intentFilter);

        Logger2.d(TAG,
                "离线存储已启动");
    }

    /**
     * 存储指定的数据
     *
     * @param source 数据资源
     */
    public void store(@NonNull Collection<IReportable> source) {
        synchronized (this) {
            // Items are appended and duplicates are not filtered; the copy-on-write list copies
            // source's elements into its own array, so callers may clear source afterwards, as
            // ReportCache.flushAll does.
            items.addAll(source);
            Logger2.d(TAG,
                    "离线存储新增一组数据，数量：" + source.size());
            onDataAdded();
        }
    }

    /**
     * 清除当前存储的数据
     */
    private void clear() {
        synchronized (this) {
            items.clear();
            Logger2.d(TAG,
                    "离线存储已清除");
        }
    }

    /**
     * 初始化方法
     */
    private void initialize() {
    }

    /**
     * 当数据添加之后
     */
    private void onDataAdded() {

    }

    /**
     * 上报全部数据
     */
    private void uploadAll() {
        // 同步处理，禁止临界资源同时访问
        synchronized (this) {
            if (items.size() == 0) {
                Logger2.d(TAG,
                        "离线存储为空，无需上报");
                return;
            }

            // 启动上报至服务器流程
            ReportUploader uploader = new ReportUploader();
            // A copy is passed and the list is emptied under the lock; onResult puts the copy back
            // on failure.
            final CopyOnWriteArrayList<IReportable> snapshot = new CopyOnWriteArrayList<>(items);
            clear();
            // The upload uses the current account's bduss and uid; onResult takes the same monitor
            // before re-adding, so the put-back cannot interleave with store or clear.
            uploader.upload(AccountUtils.getInstance().getBduss(),
                    AccountUtils.getInstance().getUid(),
                    snapshot, new IReportToServerListener() {
                        @Override
                        public void onResult(boolean success) {
                            if (!success) {
                                synchronized (OfflineStorage.this) {
                                    // Failed items go to the end of the list and wait for the next
                                    // reconnect; anything stored in the meantime stays ahead of
                                    // them.
                                    items.addAll(snapshot);
                                }
                            }
                        }
                    });

            // 已完成上报，清空存储链表
            Logger2.d(TAG,
                    "离线存储已全部上报，数量：" + snapshot.size());
        }
    }

    /**
     * 网络状态监听
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) NetDiskApplication.mContext
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Without the service no decision is made, and wasConnected is left unchanged.
            if (connectivityManager == null) {
                return;
            }

            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // Here isConnected decides whether the network counts as connected.
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
            Logger2.d(TAG,
                    "监测到网络变化，已连接：" + isConnected);

            if (isConnected) {
                // Example: wasConnected is false and the broadcast shows connected, so uploadAll
                // runs; a second connected broadcast, such as a switch between networks, finds
                // wasConnected true and uploads nothing.
                if (!wasConnected) {
                    Logger2.d(TAG,
                            "开始将离线存储上报");
                    uploadAll();
                }
            }

            // This is updated on every broadcast, disconnects included, so the next connect is
            // seen as a transition.
            wasConnected = isConnected;
        }
    };

    /**
     * 释放资源
     */
    private void destroy() {
        // 只有已启动时才注册过网络监听
        if (this.mIsStarted) {
            NetDiskApplication.mContext.unregisterReceiver(receiver);
        }
        clear();
        this.mIsStarted = false;
        Logger2.d(TAG,
                "离线存储已销毁");
    }

}
