package com.baidu.netdisk.transfer.task.cloudp2p.download;

/**
 * One file of a download started from a chat message.
 */
public class TransferTaskItem {

    public TransferTaskInfo taskInfo;

    public long mFid;
}
