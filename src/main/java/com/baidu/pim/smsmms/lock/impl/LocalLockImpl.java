/*
 * Holds a named lock by binding an Android LocalSocket to the lock string. A second bind to a name
 * that is already bound fails, which makes the lock exclusive. getLocalLock returns false when the
 * lock was taken and true when it was not, and releaseLocalLock frees the lock by closing the
 * socket.
 */
package com.baidu.pim.smsmms.lock.impl;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import com.baidu.common.tool.LogUtil;
import com.baidu.pim.smsmms.lock.ILocalLock;

/**
 * @ClassName: LocalLockImpl
 * @Description: 实现本地锁的功能
 */
public class LocalLockImpl implements ILocalLock {

    private static final String TAG = LocalLockImpl.class.getSimpleName();

    private LocalSocket mLocalSocket;

    @Override
    public boolean getLocalLock(String lockString) {

        if (null == lockString) {
            // 参数为空，返回锁定失败
            return true;
        }

        try {
            mLocalSocket = new LocalSocket();
            LocalSocketAddress address = new LocalSocketAddress(lockString);
            mLocalSocket.bind(address);
        } catch (Exception e) {
            LogUtil.printException(e);
            // Closes the socket that failed to bind, so a failed attempt leaves no socket held.
            releaseLocalLock();
            return true;
        }

        return false;
    }

    @Override
    public void releaseLocalLock() {
        if (null != mLocalSocket) {
            try {
                mLocalSocket.close();
                mLocalSocket = null;
            } catch (Exception e) {
                LogUtil.printException(e);
            }
        }
    }

}
