package com.baidu.netdisk.backup;

/**
 * What the backups have left to do, for the screens: the files each kind still has to upload
 * and how many videos wait for compression.
 */
public class BackupManager {

    public static final int BACKUP_TYPE_PHOTO = 0;
    public static final int BACKUP_TYPE_VIDEO = 1;
    public static final int BACKUP_TYPE_AUDIO = 2;

    private static final BackupManager INSTANCE = new BackupManager();

    private final int[] mCounts = new int[3];

    private volatile int mCompressCount;

    public static BackupManager getInstance() {
        return INSTANCE;
    }

    /** count files of the type (BACKUP_TYPE_*) are left to upload. */
    public synchronized void updateBackupCount(int count, int type) {
        if (type >= 0 && type < mCounts.length) {
            mCounts[type] = Math.max(0, count);
        }
    }

    public synchronized int getBackupCount(int type) {
        return type >= 0 && type < mCounts.length ? mCounts[type] : 0;
    }

    public void setCompressCount(int count) {
        mCompressCount = count;
    }

    public int getCompressCount() {
        return mCompressCount;
    }
}
