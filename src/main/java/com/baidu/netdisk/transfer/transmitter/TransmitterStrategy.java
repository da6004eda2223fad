package com.baidu.netdisk.transfer.transmitter;

/**
 * Why a transmitter may use what it uses: 0 the default (Wi-Fi), 1 photos over the mobile
 * network, 2 videos over the mobile network.
 */
public class TransmitterStrategy {

    private final int mType;

    public TransmitterStrategy(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
