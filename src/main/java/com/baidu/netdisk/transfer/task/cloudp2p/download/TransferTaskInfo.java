package com.baidu.netdisk.transfer.task.cloudp2p.download;

/**
 * A download started from a file of a chat message.
 */
public class TransferTaskInfo {

    /** who sent the message */
    public long fromUk;

    /** the user or group of the chat */
    public long conversationUk;

    public long fsId;

    public long msgId;

    public int messageType;

    /** where the file goes in the account's cloud drive */
    public String netdiskPath;
}
