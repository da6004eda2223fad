package com.baidu.netdisk.transfer.base;

/**
 * Adds a batch of transfer tasks to the lists; the callers start it with process().
 */
public abstract class Processor {

    /** Told of each task the processor adds (its id, -1 when it could not add it). */
    protected OnProcessListener mOnProcessListener;

    public abstract void process();

    public void setOnProcessListener(OnProcessListener listener) {
        mOnProcessListener = listener;
    }

    /**
     * Told before tasks are added (for example to warn that the network is not Wi-Fi).
     * Returns true when it handled the adding itself.
     */
    public interface OnAddTaskListener {

        boolean onAddTask();
    }
}
