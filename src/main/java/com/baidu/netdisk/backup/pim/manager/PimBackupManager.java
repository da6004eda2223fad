package com.baidu.netdisk.backup.pim.manager;

import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;

/**
 * The state of the personal-data (address book) backup of the signed-in account. A sync is asked
 * for with its trigger type and runs until it is stopped; stopping gives the reason (for example
 * 7 when the account signs out), and a stopped backup waits for the next request.
 */
public class PimBackupManager {

    private static final String TAG = "PimBackupManager";

    public static final int STATE_IDLE = 0;
    public static final int STATE_SYNCING = 1;
    public static final int STATE_STOPPED = 2;

    private static volatile PimBackupManager sInstance;

    private int mState = STATE_IDLE;

    private int mSyncType;

    private int mStopReason;

    public static PimBackupManager getInstance() {
        if (sInstance == null) {
            synchronized (PimBackupManager.class) {
                if (sInstance == null) {
                    sInstance = new PimBackupManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * STATE_IDLE, STATE_SYNCING or STATE_STOPPED.
     */
    public synchronized int getState() {
        return mState;
    }

    /**
     * Asks for an address book sync; a sync that already runs keeps going.
     */
    public synchronized void startContactSync(int type) {
        if (mState == STATE_SYNCING) {
            NetDiskLog.d(TAG, "contact sync already running, type " + mSyncType);
            return;
        }
        mState = STATE_SYNCING;
        mSyncType = type;
        NetDiskLog.d(TAG, "contact sync asked, type " + type);
    }

    /**
     * Asks for a backup of the personal data with its trigger type (7: the account is about to
     * change); a backup that already runs keeps going.
     */
    public synchronized void startBackup(int type) {
        startContactSync(type);
    }

    /**
     * Stops the running backup for the given reason.
     */
    public synchronized void stopBackup(int reason) {
        if (mState != STATE_SYNCING) {
            return;
        }
        mState = STATE_STOPPED;
        mStopReason = reason;
        NetDiskLog.d(TAG, "backup stopped, reason " + reason);
    }
}
