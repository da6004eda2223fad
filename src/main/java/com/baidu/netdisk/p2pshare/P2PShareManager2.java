/*
 * Process-wide singleton holding at most one current session. openSession replaces any previous
 * session and closeSession clears it, both under the instance lock, while getCurrentSession reads
 * the field without locking.
 */
package com.baidu.netdisk.p2pshare;

/**
 * 持有当前的近场会话
 */
public class P2PShareManager2 {

    private static final P2PShareManager2 INSTANCE = new P2PShareManager2();

    /**
     * Volatile, so threads that read without the lock, such as PhoneStateReceiver through
     * P2PShareManager.isEnabled, see the latest openSession or closeSession write.
     */
    private volatile P2PShareSession mCurrentSession;

    private P2PShareManager2() {
    }

    public static P2PShareManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * 没有连接时为null
     */
    public P2PShareSession getCurrentSession() {
        return mCurrentSession;
    }

    /**
     * 以新的对端开始会话，替换之前的会话
     */
    synchronized P2PShareSession openSession(P2PShareDeviceGroup group) {
        mCurrentSession = new P2PShareSession(group);
        return mCurrentSession;
    }

    synchronized void closeSession() {
        mCurrentSession = null;
    }
}
