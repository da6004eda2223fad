/*
 * Pairs each task state with the integer kept in mStatus, which getStatus returns unchanged.
 */
package com.baidu.netdisk.share.io.model;

/**
 * 离线下载任务的状态，取值与服务器的status一致
 */
public enum OfflineResourceEnum {
    FINISHED(0),
    DOWNLOADING(1);

    private final int mStatus;

    OfflineResourceEnum(int status) {
        mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }
}
