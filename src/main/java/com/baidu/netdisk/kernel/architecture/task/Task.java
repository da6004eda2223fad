/*
 * A Runnable carrying a priority, which TaskManager reads once when the task is queued.
 */
package com.baidu.netdisk.kernel.architecture.task;

/**
 * 交给 TaskManager 执行的任务，按优先级执行：2 高，1 普通，0 低
 */
public abstract class Task implements Runnable {
    private volatile int mPriority = 1;

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public int getPriority() {
        return mPriority;
    }
}
