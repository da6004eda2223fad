/*
 * Stands in for the outside novel base module (com.baidu.netdisk.novel.basecomponent): runs work on
 * the main thread, at once when already there.
 */
package com.baidu.netdisk.novel.basecomponent.thread;

import android.os.Handler;
import android.os.Looper;

public final class HandlerTaskExecutor {

    private HandlerTaskExecutor() {
    }

    public static void runTaskOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
