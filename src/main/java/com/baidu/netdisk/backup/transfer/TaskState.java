package com.baidu.netdisk.backup.transfer;

/**
 * The states of a backup task, with the values the backup records keep.
 */
public enum TaskState {
    WAITING(100),
    RUNNING(104),
    PAUSE(105),
    FAILED(106),
    FINISHED(110);

    private final int mValue;

    TaskState(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
