package com.baidu.pim.smsmms.lock;

/**
 * A lock held across processes by name, so only one message backup runs at a time.
 */
public interface ILocalLock {

    /**
     * @return true when the lock could NOT be taken (another holder has it), false when it is now held
     */
    boolean getLocalLock(String lockString);

    /** Frees the lock taken by {@link #getLocalLock}. */
    void releaseLocalLock();
}
