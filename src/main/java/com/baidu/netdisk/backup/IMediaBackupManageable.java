package com.baidu.netdisk.backup;

/**
 * Controls one kind of automatic backup (photos, videos, audio, a WeChat category): the engine
 * that runs in NetdiskService, or the managers that reach it from the screens.
 */
public interface IMediaBackupManageable {

    /** Nothing runs. */
    int STATE_IDLE = 0;

    /** A run looks for files (or waits for its server lock). */
    int STATE_PREPARING = 1;

    /** A run uploads files. */
    int STATE_RUNNING = 2;

    /** The run was paused by hand. */
    int STATE_PAUSED = 3;

    /**
     * Starts a run; force starts it even after a pause by hand or while one runs (it then
     * starts over).
     */
    void startBackup(boolean force);

    void pauseBackup();

    void resumeBackup();

    /** Stops the run and forgets its task list. */
    void cancelBackup();

    /** Stops the run and forgets everything backed up so far (the backup was switched off). */
    void cleanupBackup();

    /** Who is told how the runs go; null for nobody. */
    void setBackupListener(IBackupListener listener);

    /** One of the STATE_ values. */
    int getBackupState();
}
