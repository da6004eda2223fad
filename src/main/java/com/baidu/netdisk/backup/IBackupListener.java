package com.baidu.netdisk.backup;

/**
 * Told how an automatic backup run goes (the notification, the home page's album card). Calls
 * come on the main thread.
 */
public interface IBackupListener {

    /** A run is about to look for files to back up. */
    void onBackupPrepare();

    /** The run found totalCount files and starts uploading them. */
    void onBackupStart(int totalCount);

    /**
     * Files went up: newItems succeeded and failItems failed so far, of totalItems in the run.
     */
    void onAdded(int newItems, int failItems, int totalItems);

    /** The run's file list changed (new files joined it); totalCount is its new size. */
    void onBackupTaskChanged(int totalCount);

    /** The run ended; failCount files could not be backed up. */
    void onBackupComplete(int failCount);
}
