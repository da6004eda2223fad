/*
 * Stands in for the outside novel base module (com.baidu.netdisk.novel.basecomponent): the engine's
 * worker thread, set up once with the application context.
 */
package com.baidu.netdisk.novel.basecomponent.thread;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

public final class FunctionalThread {

    private static Handler sHandler;

    private FunctionalThread() {
    }

    public static synchronized void init(Context context) {
        if (sHandler == null) {
            HandlerThread thread = new HandlerThread("bdreader-functional");
            thread.start();
            sHandler = new Handler(thread.getLooper());
        }
    }
}
