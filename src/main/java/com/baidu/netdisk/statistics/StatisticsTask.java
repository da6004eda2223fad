package com.baidu.netdisk.statistics;

import android.os.SystemClock;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.task.Task;
import com.baidu.netdisk.stats.AppStatsManager;

/**
 * A named piece of background work whose wait and run times go into the job statistics under
 * its name. {@link #start()} hands it to the service's task queue (a thread of its own before
 * the service runs).
 */
public abstract class StatisticsTask extends Task {

    private static final String TAG = "StatisticsTask";

    private final String mName;

    private final long mCreateTime = SystemClock.elapsedRealtime();

    private volatile boolean mCancelled;

    private volatile Thread mRunner;

    private final Object mRunnerLock = new Object();

    public StatisticsTask(String name) {
        mName = name;
    }

    protected abstract void performExecute() throws Exception;

    public void start() {
        AppStatsManager.getInstance().runTask(this);
    }

    /**
     * Cancels the task: a task still waiting sees it through isCancelled, a running one is also
     * interrupted.
     */
    public void interrupt() {
        mCancelled = true;
        synchronized (mRunnerLock) {
            Thread runner = mRunner;
            if (runner != null) {
                runner.interrupt();
            }
        }
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    @Override
    public void run() {
        long executeTime = SystemClock.elapsedRealtime();
        mRunner = Thread.currentThread();
        try {
            performExecute();
        } catch (Exception e) {
            Logger2.e(TAG, mName + " failed", e);
        } finally {
            synchronized (mRunnerLock) {
                mRunner = null;
                if (mCancelled) {
                    Thread.interrupted();
                }
            }
        }
        long completeTime = SystemClock.elapsedRealtime();
        JobStatistics.addItem(new StatisticsItem(TAG + ">>>" + mName, executeTime - mCreateTime,
                completeTime - executeTime, completeTime - mCreateTime, 1));
        JobStatistics.flushStatistics();
    }
}
