/*
 * Holds immutable scanning options for one module, read through the getters. ScannerFactory takes
 * the multicast port from it when it builds a PcScanner.
 */
package com.baidu.netdisk.p2pshare.scaner;

/**
 * 一个近场模块的扫描配置
 */
public class ScanConfig {

    private final boolean mUseResultNotifier;

    private final boolean mUseNearFieldManager;

    /**
     * Passed to the PcScanner's MulticastReceiver.
     */
    private final int mMulticastPort;

    public ScanConfig(boolean useResultNotifier, boolean useNearFieldManager, int multicastPort) {
        mUseResultNotifier = useResultNotifier;
        mUseNearFieldManager = useNearFieldManager;
        mMulticastPort = multicastPort;
    }

    /**
     * 是否定时清理长时间不活跃的设备并通知界面
     */
    public boolean useResultNotifier() {
        return mUseResultNotifier;
    }

    /**
     * 扫描期间是否同时向局域网声明本机
     */
    public boolean useNearFieldManager() {
        return mUseNearFieldManager;
    }

    /**
     * 设备声明所用的组播端口
     */
    public int getMulticastPort() {
        return mMulticastPort;
    }
}
