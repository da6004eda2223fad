/*
 * Static switch for the near-field feature. isEnabled is true while P2PShareManager2 has an open
 * session or NearFieldManager returns an instance. stop releases the dataline manager, then
 * discovery, then NearFieldManager.
 */
package com.baidu.netdisk.p2pshare;

/**
 * 近场传输的总开关：有连接或模块在用时为开启，stop关闭连接和接收
 */
public final class P2PShareManager {

    private P2PShareManager() {
    }

    public static boolean isEnabled() {
        return P2PShareManager2.getInstance().getCurrentSession() != null
                || NearFieldManager.getInstance() != null;
    }

    public static void stop() {
        P2PShareDatalineManager.getInstance().release();
        NearFieldManager2.getInstance().releaseDiscovery();
        NearFieldManager.release();
    }
}
