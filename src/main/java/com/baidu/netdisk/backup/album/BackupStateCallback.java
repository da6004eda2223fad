package com.baidu.netdisk.backup.album;

import java.lang.ref.WeakReference;

/**
 * Told the state of a backup (IMediaBackupManageable.STATE_*) by a manager's addCallback. Holds
 * its owner weakly, so a callback outliving its screen tells nobody.
 */
public abstract class BackupStateCallback<T> {

    private final WeakReference<T> mReference;

    public BackupStateCallback(T reference) {
        mReference = new WeakReference<T>(reference);
    }

    public void onStateChanged(int state) {
        T reference = mReference.get();
        if (reference != null) {
            onState(reference, state);
        }
    }

    protected abstract void onState(T reference, int state);
}
