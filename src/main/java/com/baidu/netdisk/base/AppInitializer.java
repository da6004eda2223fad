package com.baidu.netdisk.base;

import android.app.Application;

import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;

/**
 * The common start-up work of the base module, run once from {@link NetdiskCommonConfig}: an
 * uncaught exception is logged and the log written out before the process's own handler (the
 * system's, which ends the process) takes it.
 */
class AppInitializer {

    private static final String TAG = "AppInitializer";

    void init(Application application) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous instanceof CrashLogHandler) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashLogHandler(previous));
    }

    private static final class CrashLogHandler implements Thread.UncaughtExceptionHandler {

        private final Thread.UncaughtExceptionHandler mPrevious;

        CrashLogHandler(Thread.UncaughtExceptionHandler previous) {
            mPrevious = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            try {
                NetDiskLog.e(TAG, "uncaught exception in " + thread.getName(), throwable);
                NetDiskLog.flush();
            } finally {
                if (mPrevious != null) {
                    mPrevious.uncaughtException(thread, throwable);
                }
            }
        }
    }
}
