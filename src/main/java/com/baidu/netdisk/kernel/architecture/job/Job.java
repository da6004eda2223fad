/*
 * A named Runnable whose run calls performExecute unless cancel was called first. Any Exception
 * from the work is logged under the job's name instead of reaching the worker thread.
 */
package com.baidu.netdisk.kernel.architecture.job;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;

/**
 * 交给 JobScheduler2 执行的任务。以名字标识：同名任务可由调度器查询、移除。
 * 取消后尚未开始的任务不再执行，已在执行的任务可通过 isCancelled 自行结束。
 */
public abstract class Job implements Runnable {
    private static final String TAG = "Job";

    /** 任务名 */
    protected final String name;

    /**
     * volatile so a cancel made on another thread is seen by the worker running the job.
     */
    private volatile boolean mCancelled;

    protected Job(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void cancel() {
        mCancelled = true;
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    @Override
    public void run() {
        if (mCancelled) {
            return;
        }
        try {
            performExecute();
        } catch (Exception e) {
            // Only Exception is caught; an Error still reaches the worker thread.
            Logger2.e(TAG, name + " failed", e);
        }
    }

    /**
     * 任务的工作，在调度器的线程上执行
     */
    protected abstract void performExecute() throws Exception;
}
