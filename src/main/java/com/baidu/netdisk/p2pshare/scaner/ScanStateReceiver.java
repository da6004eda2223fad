/*
 * Callbacks a Scanner makes when it starts, when it stops with an error code, and for each device
 * found.
 */
package com.baidu.netdisk.p2pshare.scaner;

/**
 * 扫描器的状态回调
 */
public interface ScanStateReceiver {

    void onStart();

    void onStop(int errorCode);

    void onDeviceFound(NearFieldScanResult scanResult);
}
