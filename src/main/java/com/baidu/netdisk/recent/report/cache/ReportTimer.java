/*
 * Implements the one-shot timer with java.util.Timer. It creates a fresh Timer, and so a fresh
 * background thread, on every start, because a cancelled Timer cannot be scheduled again.
 * startTimer records the delay and callback; resetTimer reuses them to cancel and restart the
 * countdown, and stopTimer cancels without restarting. The callback runs on the Timer's thread,
 * not the caller's.
 */
package com.baidu.netdisk.recent.report.cache;

import android.support.annotation.NonNull;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 计时器
 * <p>
 * 用于「近期信息上报系统」的定时器
 */
public class ReportTimer implements ITimer {
    private static final String TAG = "「Recent_Report」ReportCacheTimer";

    /**
     * The counter is shared by all instances, so each Timer thread gets a distinct name suffix,
     * starting from 0.
     */
    private static final AtomicInteger counter = new AtomicInteger(0);

    private static int nextId() {
        return counter.getAndIncrement();
    }

    private Timer mTimer;

    private ITimer.ITimerCallback callback;
    private long delayMs;

    @Override
    public void startTimer(long delayMs, @NonNull ITimerCallback callback) {
        this.delayMs = delayMs;
        this.callback = callback;
        // Cancelling the previous Timer ends its thread and drops its pending task, so only the
        // latest start can fire.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer("RecentReportTimer" + nextId());
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The field is read when the task fires, so the callback used is the one stored by
                // the most recent start.
                if (ReportTimer.this.callback != null) {
                    ReportTimer.this.callback.onTimeout();
                }
            }
        }, delayMs);
        Logger2.v(TAG,
                "计时器已开启");
    }

    @Override
    public void resetTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        startTimer(delayMs, callback);
        Logger2.v(TAG,
                "计时器已重置");
    }

    @Override
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        Logger2.v(TAG,
                "计时器已停止");
    }
}
