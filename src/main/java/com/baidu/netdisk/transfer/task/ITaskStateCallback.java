package com.baidu.netdisk.transfer.task;

/**
 * Told whether chosen downloads went into the list (onStart) or none did (onCancel).
 */
public interface ITaskStateCallback {

    void onStart();

    void onCancel();
}
