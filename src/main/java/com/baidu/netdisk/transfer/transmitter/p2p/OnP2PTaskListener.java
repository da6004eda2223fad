package com.baidu.netdisk.transfer.transmitter.p2p;

/**
 * Told of the peer-to-peer part of a transfer.
 */
public interface OnP2PTaskListener {

    void onP2PTaskStateChanged(int taskId, int state);
}
