/*
 * Holds a peer's id, display name, IP and port in final fields; sessions wrap it, and
 * TransmitHelper.transfer connects to mIp:mPort.
 */
package com.baidu.netdisk.p2pshare;

/**
 * 连接中的对端设备
 */
public class P2PShareDeviceGroup {

    public final String mDeviceId;

    public final String mDeviceName;

    public final String mIp;

    public final int mPort;

    public P2PShareDeviceGroup(String deviceId, String deviceName, String ip, int port) {
        mDeviceId = deviceId;
        mDeviceName = deviceName;
        mIp = ip;
        mPort = port;
    }
}
