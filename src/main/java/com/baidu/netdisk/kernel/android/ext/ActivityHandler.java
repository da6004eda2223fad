package com.baidu.netdisk.kernel.android.ext;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A handler that holds its screen (or other owner) weakly and hands each message to
 * {@link #handleMessage(Object, Message)} with the owner while it is still alive; once the owner is
 * gone, messages are dropped.
 */
public abstract class ActivityHandler<T> extends Handler {

    private final WeakReference<T> mReference;

    public ActivityHandler(T reference) {
        mReference = new WeakReference<T>(reference);
    }

    public ActivityHandler(T reference, Looper looper) {
        super(looper);
        mReference = new WeakReference<T>(reference);
    }

    @Override
    public final void handleMessage(Message msg) {
        T reference = mReference.get();
        if (reference != null) {
            handleMessage(reference, msg);
        }
    }

    protected abstract void handleMessage(T reference, Message msg);
}
