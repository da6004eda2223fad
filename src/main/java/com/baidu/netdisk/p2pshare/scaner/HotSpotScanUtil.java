/*
 * Polls the shared hotspot scanner every 3 seconds on one background thread and hands each
 * non-empty result list to the listener. start creates a new single-thread scheduled executor on
 * each call. stop asks ThreadUtil to shut down the current executor, passing a 1 second wait.
 */
package com.baidu.netdisk.p2pshare.scaner;

import android.net.wifi.ScanResult;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.p2pshare.util.HotSpotUtils;
import com.baidu.netdisk.p2pshare.util.ThreadUtil;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 定时获取WiFi热点扫描结果，每隔3秒回调一次非空的扫描结果
 */
public class HotSpotScanUtil {

    private HotSpotSacnResultListener listener;

    private ScheduledExecutorService mExecutor;

    public interface HotSpotSacnResultListener {

        void onGetScanResult(List<ScanResult> results);

    }

    public HotSpotScanUtil(final HotSpotSacnResultListener listener) {
        this.listener = listener;
    }

    /**
     * 启动扫描
     */
    public void start() {
        mExecutor = Executors.newSingleThreadScheduledExecutor();
        try {
            // The first run is at once, then one every 3 seconds. A run that takes longer delays
            // the next one rather than overlapping it. If a run throws, the executor cancels all
            // later runs.
            mExecutor.scheduleAtFixedRate(new ScanTask(), 0, 3, TimeUnit.SECONDS);
        } catch (RejectedExecutionException e) {
            Logger2.e("HotSpotScanUtil", e.getMessage(), e);
        }
    }

    /**
     * 停止扫描
     */
    public void stop() {
        Logger2.d("HotSpotScanUtil", "停止扫描！");
        ThreadUtil.shutdownExecutor(mExecutor ,1, TimeUnit.SECONDS);
    }

    /**
     * Extends Thread, but the executor only calls its run method and never starts it as a thread.
     */
    private class ScanTask extends Thread {

        @Override
        public void run() {
            List<ScanResult> results = HotSpotUtils.getInstance().getScanResults();
            // Null or empty result lists are dropped, and the listener is not called for them.
            if (null != results && !results.isEmpty() && null != listener) {
                listener.onGetScanResult(results);
            }
        }
    }
}
