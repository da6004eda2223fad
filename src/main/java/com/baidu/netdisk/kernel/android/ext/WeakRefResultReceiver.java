package com.baidu.netdisk.kernel.android.ext;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * A result receiver that holds its owner weakly; results that arrive after the owner is gone are
 * dropped. Result code 1 is success, any other a failure.
 */
public class WeakRefResultReceiver<T> extends ResultReceiver {

    private static final int RESULT_SUCCESS = 1;

    private final WeakReference<T> mReference;

    public WeakRefResultReceiver(T reference, Handler handler) {
        super(handler);
        mReference = new WeakReference<T>(reference);
    }

    @Override
    protected final void onReceiveResult(int resultCode, Bundle resultData) {
        T reference = mReference.get();
        if (reference == null) {
            return;
        }
        if (onInterceptResult(reference, resultCode, resultData)) {
            return;
        }
        onResult(reference, resultCode, resultData);
    }

    /** Return true to take the result before {@link #onResult}. */
    protected boolean onInterceptResult(@NonNull T reference, int resultCode, @Nullable Bundle resultData) {
        return false;
    }

    protected void onResult(@NonNull T reference, int resultCode, @Nullable Bundle resultData) {
        if (resultCode == RESULT_SUCCESS) {
            onHandlerSuccessResult(reference, resultData);
        } else {
            onHandlerFailedResult(reference, resultData);
        }
    }

    protected void onHandlerSuccessResult(@NonNull T reference, @Nullable Bundle resultData) {
    }

    /** Any result but success. */
    protected void onHandlerFailedResult(@NonNull T reference, @Nullable Bundle resultData) {
    }
}
