package com.baidu.netdisk.backup;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.albumbackup.MediaFile;
import com.baidu.netdisk.albumbackup.NeedBackupMediaFiles;
import com.baidu.netdisk.backup.provider.BackupProviderHelper;
import com.baidu.netdisk.backup.transfer.AbstractBackupTask;
import com.baidu.netdisk.kernel.android.util.network.NetworkUtils2;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The engine of one kind of automatic backup (photos, videos, audio), run by NetdiskService. A
 * run, on the engine's own thread: checks the switch and the network, asks the server whether it
 * may back up and for its lock, finds the local files not backed up yet, makes one task per file
 * and uploads them one by one, telling its listener (on the main thread) how it goes. What
 * differs between the kinds is left to the subclasses.
 */
public abstract class AbstractMediaBackupServiceInfo implements IMediaBackupManageable {

    private static final String TAG = "MediaBackupServiceInfo";

    /**
     * Told (on the engine's caller's thread) that an engine took a start or a cancel of its
     * backup, so a screen that waits on its switch can let go of it.
     */
    public interface AlbumBackupStatusCallback {

        void onStartComplete();

        void onCancelComplete();
    }

    private static final List<AlbumBackupStatusCallback> sStatusCallbacks =
            new CopyOnWriteArrayList<AlbumBackupStatusCallback>();

    public static void registerCallback(AlbumBackupStatusCallback callback) {
        if (callback != null && !sStatusCallbacks.contains(callback)) {
            sStatusCallbacks.add(callback);
        }
    }

    public static void unregisterCallback(AlbumBackupStatusCallback callback) {
        sStatusCallbacks.remove(callback);
    }

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private final Object mPauseLock = new Object();

    private volatile IBackupListener mListener;

    private volatile int mState = STATE_IDLE;

    private volatile boolean mPaused;

    /** Bumped by each start and cancel: a run whose number is old stops. */
    private volatile int mGeneration;

    private volatile AbstractBackupTask mCurrentTask;

    /** The number of the last run started. */
    private int mLastStart;

    @NonNull
    protected abstract IMediaBackupPathProcessor createPathProcessor();

    @NonNull
    protected abstract IMediaBackupQuery createBackupQuery();

    /** Whether a run needs the server's lock of the kind. */
    protected abstract boolean needBackupLock();

    protected abstract void reportBackupStart();

    /** Asks for the lock; false: another device holds it. */
    protected abstract boolean requestBackupLock(String bduss, String uid) throws RemoteException;

    protected abstract void releaseBackupLock();

    /** The kind, as the backup records name it. */
    protected abstract int getBackupType();

    /** The user switched the backup off. */
    protected abstract boolean isBackupClosed();

    /** The user paused the backup by hand (a normal start then does nothing). */
    protected abstract boolean isStoppedByHand();

    protected abstract List<AbstractBackupTask> createBackupTasks(ArrayList<MediaFile> mediaFiles, String bduss,
                                                                  String uid, MediaPathHelper pathHelper);

    /** Whether the server lets the account back up now. */
    protected abstract boolean checkBackupState(String bduss, String uid);

    /** Called at the end of every run that got to upload. */
    protected abstract void saveProcessEndTime();

    protected abstract boolean isBackupOpen();

    /** Called after a run that backed up everything it found. */
    protected void saveBackupSuccessConfig() {
    }

    /** The local folders the query looks at. */
    protected List<String> getBackupDirs(MediaPathHelper pathHelper) {
        return pathHelper.getBackupDirs();
    }

    /** Whether the backup may use the mobile network. */
    protected boolean isUseMobileNetwork() {
        return false;
    }

    /** count files are left to upload. */
    protected void updateTaskCount(int count) {
    }

    /** Whether the run's tasks are kept in the backup records. */
    protected boolean isRecordEnabled() {
        return false;
    }

    @Override
    public void startBackup(final boolean force) {
        try {
            startRun(force);
        } finally {
            for (AlbumBackupStatusCallback callback : sStatusCallbacks) {
                callback.onStartComplete();
            }
        }
    }

    private void startRun(final boolean force) {
        synchronized (this) {
            if (mState != STATE_IDLE && !force) {
                return;
            }
            final int generation = ++mGeneration;
            mLastStart = generation;
            stopCurrentTask();
            mPaused = false;
            wakeUp();
            mState = STATE_PREPARING;
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    runBackup(generation, force);
                }
            });
        }
    }

    @Override
    public void pauseBackup() {
        mPaused = true;
        if (mState == STATE_RUNNING) {
            mState = STATE_PAUSED;
        }
        stopCurrentTask();
    }

    @Override
    public void resumeBackup() {
        if (!mPaused) {
            return;
        }
        mPaused = false;
        if (mState == STATE_PAUSED) {
            mState = STATE_RUNNING;
        }
        wakeUp();
    }

    @Override
    public void cancelBackup() {
        synchronized (this) {
            mGeneration++;
            mPaused = false;
            wakeUp();
            stopCurrentTask();
        }
        for (AlbumBackupStatusCallback callback : sStatusCallbacks) {
            callback.onCancelComplete();
        }
    }

    /** Cancels the run and forgets the tasks and records of the kind. */
    @Override
    public void cleanupBackup() {
        cancelBackup();
        final String bduss = AccountUtils.getInstance().getBduss();
        if (!TextUtils.isEmpty(bduss)) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    new BackupProviderHelper(bduss).deleteByType(getBackupType());
                }
            });
        }
    }

    /** Starts over with a fresh file list. */
    public void restartBackup() {
        startBackup(true);
    }

    @Override
    public void setBackupListener(IBackupListener listener) {
        mListener = listener;
    }

    @Override
    public int getBackupState() {
        return mState;
    }

    private void stopCurrentTask() {
        AbstractBackupTask task = mCurrentTask;
        if (task != null) {
            task.pause();
        }
    }

    private void wakeUp() {
        synchronized (mPauseLock) {
            mPauseLock.notifyAll();
        }
    }

    private boolean isStale(int generation) {
        return generation != mGeneration;
    }

    /** Waits while paused; false: the run is over. */
    private boolean waitWhilePaused(int generation) {
        synchronized (mPauseLock) {
            while (mPaused && !isStale(generation)) {
                try {
                    mPauseLock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
        }
        return !isStale(generation);
    }

    private void runBackup(int generation, boolean force) {
        boolean locked = false;
        try {
            String bduss = AccountUtils.getInstance().getBduss();
            String uid = AccountUtils.getInstance().getUid();
            if (TextUtils.isEmpty(bduss) || isStale(generation) || isBackupClosed()
                    || (!force && isStoppedByHand())) {
                return;
            }
            if (!isUseMobileNetwork() && !NetworkUtils2.isWifi(BaseApplication.getContext())) {
                Logger2.d(TAG, "no wifi, backup waits");
                return;
            }
            notifyPrepare();
            if (!checkBackupState(bduss, uid)) {
                Logger2.d(TAG, "the server refuses the backup now");
                notifyComplete(0);
                return;
            }
            if (needBackupLock()) {
                try {
                    locked = requestBackupLock(bduss, uid);
                } catch (RemoteException e) {
                    Logger2.w(TAG, "backup lock", e);
                }
                if (!locked) {
                    notifyComplete(0);
                    return;
                }
            }
            reportBackupStart();
            MediaPathHelper pathHelper = new MediaPathHelper(createPathProcessor());
            NeedBackupMediaFiles files = createBackupQuery().getNeedBackupFiles(bduss, getBackupDirs(pathHelper));
            List<AbstractBackupTask> tasks = createBackupTasks(files.backupList, bduss, uid, pathHelper);
            int total = tasks.size();
            updateTaskCount(total);
            if (isStale(generation)) {
                return;
            }
            if (isRecordEnabled() && total > 0) {
                new BackupProviderHelper(bduss).saveTasks(tasks);
            }
            mState = mPaused ? STATE_PAUSED : STATE_RUNNING;
            notifyStart(total);
            int success = 0;
            int failed = 0;
            for (AbstractBackupTask task : tasks) {
                if (!waitWhilePaused(generation) || isBackupClosed()) {
                    break;
                }
                mCurrentTask = task;
                task.run();
                mCurrentTask = null;
                if (task.isSuccess()) {
                    success++;
                } else if (!mPaused && !isStale(generation)) {
                    failed++;
                } else {
                    // stopped by a pause: the file goes up again after the resume
                    if (!waitWhilePaused(generation)) {
                        break;
                    }
                    mCurrentTask = task;
                    task.run();
                    mCurrentTask = null;
                    if (task.isSuccess()) {
                        success++;
                    } else {
                        failed++;
                    }
                }
                updateTaskCount(total - success - failed);
                notifyAdded(success, failed, total);
            }
            if (!isStale(generation)) {
                if (failed == 0 && success == total) {
                    saveBackupSuccessConfig();
                }
                saveProcessEndTime();
            }
            notifyComplete(failed);
        } catch (RuntimeException e) {
            Logger2.e(TAG, "backup run failed", e);
        } finally {
            mCurrentTask = null;
            if (locked) {
                releaseBackupLock();
            }
            synchronized (this) {
                // a run started after this one keeps its own state
                if (mLastStart == generation) {
                    mState = STATE_IDLE;
                }
            }
        }
    }

    private void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    private void notifyPrepare() {
        post(new Runnable() {
            @Override
            public void run() {
                IBackupListener listener = mListener;
                if (listener != null) {
                    listener.onBackupPrepare();
                }
            }
        });
    }

    private void notifyStart(final int total) {
        post(new Runnable() {
            @Override
            public void run() {
                IBackupListener listener = mListener;
                if (listener != null) {
                    listener.onBackupStart(total);
                }
            }
        });
    }

    private void notifyAdded(final int success, final int failed, final int total) {
        post(new Runnable() {
            @Override
            public void run() {
                IBackupListener listener = mListener;
                if (listener != null) {
                    listener.onAdded(success, failed, total);
                }
            }
        });
    }

    private void notifyComplete(final int failed) {
        post(new Runnable() {
            @Override
            public void run() {
                IBackupListener listener = mListener;
                if (listener != null) {
                    listener.onBackupComplete(failed);
                }
            }
        });
    }
}
