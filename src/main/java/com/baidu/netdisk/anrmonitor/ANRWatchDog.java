package com.baidu.netdisk.anrmonitor;

import android.os.Handler;
import android.os.Looper;

/**
 * Watches the main thread from a background thread: every timeout it posts a tick to the main
 * thread, and when the tick has not run by the next check the listener gets an {@link ANRError}
 * with the main thread's stack (once per hang).
 */
public class ANRWatchDog {

    private final long mTimeoutMs;

    private final ANRListener mListener;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private volatile long mTick;

    private volatile boolean mReported;

    private Thread mThread;

    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            mTick = 0;
            mReported = false;
        }
    };

    public ANRWatchDog(long timeoutMs, ANRListener listener) {
        mTimeoutMs = timeoutMs;
        mListener = listener;
    }

    public synchronized void start() {
        if (mThread != null || mTimeoutMs <= 0) {
            return;
        }
        mThread = new Thread("anr-watchdog") {
            @Override
            public void run() {
                watch(this);
            }
        };
        mThread.setDaemon(true);
        mThread.start();
    }

    public synchronized void stop() {
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
        mMainHandler.removeCallbacks(mTicker);
        mTick = 0;
        mReported = false;
    }

    private void watch(Thread self) {
        while (!self.isInterrupted()) {
            boolean idle = mTick == 0;
            mTick += mTimeoutMs;
            if (idle) {
                mMainHandler.post(mTicker);
            }
            try {
                Thread.sleep(mTimeoutMs);
            } catch (InterruptedException e) {
                return;
            }
            if (mTick != 0 && !mReported) {
                mReported = true;
                mListener.onAppNotResponding(new ANRError(mTimeoutMs, Looper.getMainLooper().getThread().getStackTrace()));
            }
        }
    }
}
