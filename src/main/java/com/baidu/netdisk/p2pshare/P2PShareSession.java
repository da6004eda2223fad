/*
 * One connection to a peer device. Each instance draws a random UUID string once at creation, and
 * transfer records are grouped by that id.
 */
package com.baidu.netdisk.p2pshare;

import java.util.UUID;

/**
 * 与一台设备的一次连接；传输记录以会话id归组
 */
public class P2PShareSession {

    private final String mSessionId = UUID.randomUUID().toString();

    private final P2PShareDeviceGroup mDeviceGroup;

    /**
     * Package-private; in this package P2PShareManager2.openSession is what creates sessions.
     */
    P2PShareSession(P2PShareDeviceGroup group) {
        mDeviceGroup = group;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public P2PShareDeviceGroup getDeviceGroup() {
        return mDeviceGroup;
    }
}
