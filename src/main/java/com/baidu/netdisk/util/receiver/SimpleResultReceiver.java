/*
 * Keeps every BaseResultReceiver hook at its default, so results reach only the ReceiverCallback:
 * successes and failures get there, progress results do not.
 */
package com.baidu.netdisk.util.receiver;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 持有者无需自己处理结果的接收者，结果只交给 ReceiverCallback
 */
public class SimpleResultReceiver extends BaseResultReceiver<Object> {
    public SimpleResultReceiver(@NonNull Object reference, Handler handler, @Nullable ReceiverCallback callback) {
        super(reference, handler, callback);
    }
}
