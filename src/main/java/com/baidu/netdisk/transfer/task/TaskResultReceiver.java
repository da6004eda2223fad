package com.baidu.netdisk.transfer.task;

import android.os.Bundle;
import android.os.Handler;

import com.baidu.netdisk.kernel.android.ext.WeakRefResultReceiver;

/**
 * The answer of a transfer manager to a request that adds tasks: result code 1 the tasks were
 * added, 2 none was. The owner is held weakly; once it is gone the answer is dropped.
 */
public abstract class TaskResultReceiver extends WeakRefResultReceiver<Object> {

    public TaskResultReceiver(Object owner, Handler handler) {
        super(owner, handler);
    }

    @Override
    protected void onResult(Object owner, int resultCode, Bundle resultData) {
        if (resultCode == 1) {
            onSuccess();
        } else if (resultCode == 2) {
            onFailed();
        }
    }

    public abstract void onSuccess();

    public abstract void onFailed();
}
