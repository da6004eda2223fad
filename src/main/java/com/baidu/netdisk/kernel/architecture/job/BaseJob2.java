/*
 * Extends Job with three elapsedRealtime timestamps (creation, start of run, end of run) and the
 * name of the scheduler queue the job was put in. Subclasses use these to report wait and run
 * times from reportStatistics.
 */
package com.baidu.netdisk.kernel.architecture.job;

import android.os.SystemClock;

/**
 * 记录创建、开始、结束时间的任务，结束后调用 reportStatistics 上报耗时。
 * tag 为调度器放入的队列名。
 */
public abstract class BaseJob2 extends Job {
    private final long mCreateTime = SystemClock.elapsedRealtime();
    private long mExecuteTime;
    private long mCompleteTime;

    /**
     * volatile because it is written by the adding thread in JobScheduler2.add and read on a
     * worker thread.
     */
    private volatile String mTag;

    public BaseJob2(String name) {
        super(name);
    }

    @Override
    public void run() {
        if (isCancelled()) {
            return;
        }
        // Stamped only when the job is not cancelled. Job.run catches exceptions, so the end time
        // and the report follow a failed job too. Example: created at 1000, started at 1250,
        // finished at 1400 gives 250, 150 and 400 ms.
        mExecuteTime = SystemClock.elapsedRealtime();
        super.run();
        mCompleteTime = SystemClock.elapsedRealtime();
        reportStatistics();
    }

    /**
     * 上报耗时，默认不上报
     */
    protected void reportStatistics() {
    }

    /**
     * @return 所在队列名
     */
    public String getTag() {
        return mTag;
    }

    void setTag(String tag) {
        mTag = tag;
    }

    protected long getCreateToExecuteTime() {
        return mExecuteTime - mCreateTime;
    }

    protected long getExecuteToCompleteTime() {
        return mCompleteTime - mExecuteTime;
    }

    protected long getCreateToCompleteTime() {
        return mCompleteTime - mCreateTime;
    }
}
