package com.baidu.netdisk.kernel.architecture.task;

import android.os.SystemClock;

import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;

/**
 * A piece of work that records when it was made, started and finished, and then calls
 * reportStatistics with those times. Priority and module tell where it is queued (2 high, 1
 * normal, 0 low); tag is the queue's name.
 */
public abstract class BaseTask extends Task {

    private final long mCreateTime = SystemClock.elapsedRealtime();
    private long mExecuteTime;
    private long mCompleteTime;

    private final int mModule;
    private final boolean mNeedSerial;
    private final String mTag;

    /**
     * @param needSerial whether the tasks of the module have to run one after the other
     */
    public BaseTask(int priority, int module, boolean needSerial, String tag) {
        setPriority(priority);
        mModule = module;
        mNeedSerial = needSerial;
        mTag = tag;
    }

    @Override
    public final void run() {
        mExecuteTime = SystemClock.elapsedRealtime();
        try {
            performExecute();
        } catch (Exception e) {
            NetDiskLog.w(getName(), "task failed", e);
        } finally {
            mCompleteTime = SystemClock.elapsedRealtime();
            reportStatistics();
        }
    }

    protected abstract void performExecute() throws Exception;

    /**
     * Reports the times; nothing by default.
     */
    protected void reportStatistics() {
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    public int getModule() {
        return mModule;
    }

    public String getTag() {
        return mTag;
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
