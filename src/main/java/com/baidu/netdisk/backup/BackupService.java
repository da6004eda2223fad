/*
 * onCreate makes the one FileBackupManager the service keeps for its life; the start action only
 * tells it to start, and the binder hands a bound client this service, from which
 * getFileBackupManager reaches that manager.
 */
package com.baidu.netdisk.backup;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.baidu.netdisk.backup.filebackup.FileBackupManager;

/**
 * The service that carries the file backup: ACTION_START_FILE_BACKUP starts a run; a bound screen
 * or manager asks the file backup whether it runs.
 */
public class BackupService extends Service {

    public static final String ACTION_START_FILE_BACKUP = "com.baidu.netdisk.backup.ACTION_START_FILE_BACKUP";

    private FileBackupManager mFileBackupManager;

    private final BackupBinder mBinder = new BackupBinder();

    /**
     * A local binder: getService returns the service object itself, which a client in the same
     * process can call directly.
     */
    public class BackupBinder extends Binder {

        public BackupService getService() {
            return BackupService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mFileBackupManager = new FileBackupManager(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_START_FILE_BACKUP.equals(intent.getAction())) {
            mFileBackupManager.start();
        }
        // If the process is killed, the system does not restart the service on its own; a new
        // start intent is needed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public FileBackupManager getFileBackupManager() {
        return mFileBackupManager;
    }
}
