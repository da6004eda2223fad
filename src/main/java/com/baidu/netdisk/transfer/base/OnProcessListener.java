package com.baidu.netdisk.transfer.base;

/**
 * Told of each task a generator puts in the list (its id) and of each one it could not add.
 */
public interface OnProcessListener {

    void onTaskStart(int requestId);

    void onTaskError(int errorCode, TransferErrorInfo info);
}
