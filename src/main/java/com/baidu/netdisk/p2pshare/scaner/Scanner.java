/*
 * Contract for starting and stopping a device scanner; PcScanner passes stopScan's errorCode to
 * onStop.
 */
package com.baidu.netdisk.p2pshare.scaner;

/**
 * 设备扫描器
 */
public interface Scanner {

    void setScanStateReceiver(ScanStateReceiver receiver);

    void startScan();

    void stopScan(int errorCode);
}
