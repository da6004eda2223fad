package com.baidu.netdisk.backup.album;

import android.content.Context;
import android.support.annotation.NonNull;

import com.baidu.netdisk.backup.BackupCancelTask;
import com.baidu.netdisk.backup.BackupCleanupTask;
import com.baidu.netdisk.backup.BackupListenerTask;
import com.baidu.netdisk.backup.BackupPauseTask;
import com.baidu.netdisk.backup.BackupResumeTask;
import com.baidu.netdisk.backup.BackupStartTask;
import com.baidu.netdisk.backup.IBackupListener;
import com.baidu.netdisk.backup.IMediaBackupManageable;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupChecker;
import com.baidu.netdisk.service.ServiceTask;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The album backup (photos and videos) as the screens see it: each call goes as a ServiceTask to
 * the backup engines that run in NetdiskService (looked up by their class's simple name). The
 * managers of one kind of backup (PhotoBackupManager, VideoBackupService, ...) are this with one
 * engine.
 */
public class AlbumBackupService implements IMediaBackupManageable {

    /** The listeners of each engine, kept across manager instances. */
    private static final Map<String, ListenerHub> sHubs = new HashMap<String, ListenerHub>();

    /** The last state each engine reported. */
    private static final Map<String, Integer> sStates = new HashMap<String, Integer>();

    protected final Context mContext;

    private final String[] mServiceNames;

    public AlbumBackupService(Context context) {
        this(context, "PhotoBackupServiceInfo", "VideoBackupServiceInfo");
    }

    protected AlbumBackupService(Context context, String... serviceNames) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mServiceNames = serviceNames;
    }

    /** The listener that always hears an engine's runs (its notification), or null. */
    protected IBackupListener createDefaultListener(String serviceName) {
        return null;
    }

    /** Whether the user switched this backup on. */
    protected boolean isBackupOpen() {
        AlbumBackupChecker checker = new AlbumBackupChecker();
        return checker.isPhotoBackupOpen() || checker.isVideoBackupOpen();
    }

    private ListenerHub hub(String serviceName) {
        synchronized (sHubs) {
            ListenerHub hub = sHubs.get(serviceName);
            if (hub == null) {
                hub = new ListenerHub(createDefaultListener(serviceName));
                sHubs.put(serviceName, hub);
            }
            return hub;
        }
    }

    @Override
    public void startBackup(boolean force) {
        for (String name : mServiceNames) {
            new BackupListenerTask(name, mContext, hub(name));
            new BackupStartTask(name, mContext, force);
        }
    }

    /**
     * Starts the backup over (dropping its current list) when it is switched on; else nothing.
     */
    public void restartIfOpen() {
        if (isBackupOpen()) {
            startBackup(true);
        }
    }

    @Override
    public void pauseBackup() {
        for (String name : mServiceNames) {
            new BackupPauseTask(name, mContext);
        }
    }

    @Override
    public void resumeBackup() {
        for (String name : mServiceNames) {
            new BackupResumeTask(name, mContext);
        }
    }

    @Override
    public void cancelBackup() {
        for (String name : mServiceNames) {
            new BackupCancelTask(name, mContext);
        }
    }

    @Override
    public void cleanupBackup() {
        for (String name : mServiceNames) {
            new BackupCleanupTask(name, mContext);
        }
    }

    /**
     * The listener hears the runs besides the ones added by addBackupListener.
     */
    @Override
    public void setBackupListener(IBackupListener listener) {
        for (String name : mServiceNames) {
            hub(name).setExtra(listener);
            new BackupListenerTask(name, mContext, hub(name));
        }
    }

    public void addBackupListener(IBackupListener listener) {
        for (String name : mServiceNames) {
            ListenerHub hub = hub(name);
            if (!hub.listeners.contains(listener)) {
                hub.listeners.add(listener);
            }
            new BackupListenerTask(name, mContext, hub);
        }
    }

    public void removeBackupListener(IBackupListener listener) {
        for (String name : mServiceNames) {
            hub(name).listeners.remove(listener);
        }
    }

    /**
     * The state the engines last reported (see addCallback); running when one of them runs.
     */
    @Override
    public int getBackupState() {
        int state = STATE_IDLE;
        synchronized (sStates) {
            for (String name : mServiceNames) {
                Integer s = sStates.get(name);
                if (s != null && (s == STATE_RUNNING || state == STATE_IDLE)) {
                    state = s;
                }
            }
        }
        return state;
    }

    /**
     * Asks the engines for their state and tells the callback (on the main thread): STATE_RUNNING
     * as soon as one of them runs, else the last one's state.
     */
    public void addCallback(BackupStateCallback<?> callback) {
        new StateTask(0, callback);
    }

    /**
     * A callback already told its state hears nothing more; one still waiting for the engines is
     * not told.
     */
    public void removeCallback(BackupStateCallback<?> callback) {
        synchronized (sPending) {
            sPending.remove(callback);
        }
    }

    private static final java.util.Set<BackupStateCallback<?>> sPending =
            java.util.Collections.newSetFromMap(new java.util.WeakHashMap<BackupStateCallback<?>, Boolean>());

    private class StateTask extends ServiceTask {
        private final int mIndex;
        private final BackupStateCallback<?> mCallback;

        StateTask(int index, BackupStateCallback<?> callback) {
            super(mServiceNames[index], AlbumBackupService.this.mContext);
            mIndex = index;
            mCallback = callback;
            if (index == 0) {
                synchronized (sPending) {
                    sPending.add(callback);
                }
            }
            dispatch();
        }

        @Override
        public void execute(@NonNull Object service) {
            int state = service instanceof IMediaBackupManageable
                    ? ((IMediaBackupManageable) service).getBackupState() : STATE_IDLE;
            synchronized (sStates) {
                sStates.put(mServiceNames[mIndex], state);
            }
            if (state != STATE_RUNNING && mIndex + 1 < mServiceNames.length) {
                new StateTask(mIndex + 1, mCallback);
                return;
            }
            boolean pending;
            synchronized (sPending) {
                pending = sPending.remove(mCallback);
            }
            if (pending) {
                mCallback.onStateChanged(state);
            }
        }
    }

    /**
     * What an engine calls: its default listener, the one set by setBackupListener and the added
     * ones, in that order.
     */
    static final class ListenerHub implements IBackupListener {
        private final IBackupListener mDefault;
        private volatile IBackupListener mExtra;
        final CopyOnWriteArrayList<IBackupListener> listeners = new CopyOnWriteArrayList<IBackupListener>();

        ListenerHub(IBackupListener defaultListener) {
            mDefault = defaultListener;
        }

        void setExtra(IBackupListener extra) {
            mExtra = extra;
        }

        private java.util.List<IBackupListener> all() {
            java.util.List<IBackupListener> all = new java.util.ArrayList<IBackupListener>();
            if (mDefault != null) {
                all.add(mDefault);
            }
            IBackupListener extra = mExtra;
            if (extra != null) {
                all.add(extra);
            }
            all.addAll(listeners);
            return all;
        }

        @Override
        public void onBackupPrepare() {
            for (IBackupListener l : all()) {
                l.onBackupPrepare();
            }
        }

        @Override
        public void onBackupStart(int totalCount) {
            for (IBackupListener l : all()) {
                l.onBackupStart(totalCount);
            }
        }

        @Override
        public void onAdded(int newItems, int failItems, int totalItems) {
            for (IBackupListener l : all()) {
                l.onAdded(newItems, failItems, totalItems);
            }
        }

        @Override
        public void onBackupTaskChanged(int totalCount) {
            for (IBackupListener l : all()) {
                l.onBackupTaskChanged(totalCount);
            }
        }

        @Override
        public void onBackupComplete(int failCount) {
            for (IBackupListener l : all()) {
                l.onBackupComplete(failCount);
            }
        }
    }
}
