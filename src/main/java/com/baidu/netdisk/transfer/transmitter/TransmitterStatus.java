package com.baidu.netdisk.transfer.transmitter;

/**
 * Whether a transfer runs right now (somewhere in the app).
 */
public class TransmitterStatus {

    private static final TransmitterStatus INSTANCE = new TransmitterStatus();

    private volatile boolean mTransferring;

    public static TransmitterStatus getInstance() {
        return INSTANCE;
    }

    public void setTransferring(boolean transferring) {
        mTransferring = transferring;
    }

    public boolean isTransferring() {
        return mTransferring;
    }
}
