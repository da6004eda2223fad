/*
 * While running, a single scheduled thread sweeps the shared result list every 3 seconds, first
 * after 3 seconds, and removes devices not seen for more than 15 seconds. When it removes any, it
 * broadcasts a copy of the remaining results through the module's broadcast sender. The list
 * belongs to the caller and is locked on during the sweep, so other writers must synchronize on
 * the same list.
 */
package com.baidu.netdisk.p2pshare.scaner;

import android.os.Bundle;

import com.baidu.netdisk.p2pshare.NearFieldModuleType;
import com.baidu.netdisk.p2pshare.util.ThreadUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 扫描期间定时清理长时间没有消息的设备，有设备离开时重新广播扫描结果
 */
public class ScanResultNotifier {

    /**
     * 超过这个时间没有任何消息的设备视为已离开
     */
    static final long DEVICE_TIMEOUT_MS = 15 * 1000;

    private final List<NearFieldScanResult> mScanResults;

    private ScheduledExecutorService mExecutor;

    public ScanResultNotifier(List<NearFieldScanResult> scanResults) {
        mScanResults = scanResults;
    }

    public void start() {
        // stop runs first, so calling start twice does not leave an earlier executor running.
        stop();
        mExecutor = Executors.newSingleThreadScheduledExecutor();
        try {
            mExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    removeInactive(System.currentTimeMillis());
                }
            }, 3, 3, TimeUnit.SECONDS);
        } catch (RejectedExecutionException e) {
            // If scheduling is rejected, the reference is dropped and no sweeps run.
            mExecutor = null;
        }
    }

    public void stop() {
        // ThreadUtil shuts the executor down with a one-second limit. The reference is then
        // cleared so start can create a fresh executor.
        ThreadUtil.shutdownExecutor(mExecutor, 1, TimeUnit.SECONDS);
        mExecutor = null;
    }

    /**
     * 移除不活跃的设备；有移除时按其模块广播剩下的设备
     */
    void removeInactive(long now) {
        NearFieldModuleType moduleType = null;
        ArrayList<NearFieldScanResult> remaining;
        synchronized (mScanResults) {
            Iterator<NearFieldScanResult> iterator = mScanResults.iterator();
            while (iterator.hasNext()) {
                NearFieldScanResult result = iterator.next();
                // Example: last seen at 10000 ms and now 25001 ms gives 15001 > 15000, so the
                // result is removed; a gap of exactly 15000 keeps it.
                if (now - result.mLastActiveTime > DEVICE_TIMEOUT_MS) {
                    // Only the module of the last removed result is kept. All remaining results,
                    // whatever their module, go out in that module's broadcast.
                    moduleType = result.mModuleType;
                    iterator.remove();
                }
            }
            // Copied inside the lock so the broadcast can run after the lock is released.
            remaining = new ArrayList<NearFieldScanResult>(mScanResults);
        }
        if (moduleType != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("com.baidu.netdisk.nearfield.discovery.EXTRA_SCAN_RESULT", remaining);
            moduleType.getBroadcastSender().sendBroadcast("com.baidu.netdisk.nearfield.discovery.SCAN_GET", bundle);
        }
    }
}
