package com.baidu.netdisk.transfer.transmitter.util;

/**
 * Run by a TransmitterTimer each time it fires.
 */
public interface TimerCallback {
    void onTimer();
}
