package com.baidu.netdisk.preload;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

/**
 * Runs preload tasks in the background. The task queue takes the m3u8 preloads (one batch request
 * each); the task scheduler takes the first-segment downloads that follow them. Each runs its tasks
 * one after another on its own thread, so the two kinds do not hold each other up.
 */
public final class PreLoadManager {

    private static final String TAG = "PreLoadManager";

    private static volatile PreLoadManager sInstance;

    private final TaskQueue mTaskQueue = new TaskQueue("preload-m3u8");

    private final TaskQueue mTaskScheduler = new TaskQueue("preload-ts");

    private PreLoadManager() {
    }

    public static PreLoadManager getInstance() {
        if (sInstance == null) {
            synchronized (PreLoadManager.class) {
                if (sInstance == null) {
                    sInstance = new PreLoadManager();
                }
            }
        }
        return sInstance;
    }

    public TaskQueue getTaskQueue() {
        return mTaskQueue;
    }

    public TaskQueue getTaskScheduler() {
        return mTaskScheduler;
    }

    /**
     * Drops the queued tasks and stops both threads; the next getInstance starts afresh.
     */
    public void release() {
        synchronized (PreLoadManager.class) {
            mTaskQueue.shutdown();
            mTaskScheduler.shutdown();
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    /**
     * A serial queue of preload tasks on one background thread.
     */
    public static final class TaskQueue {

        private final ExecutorService mExecutor;

        TaskQueue(final String name) {
            mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, name);
                    thread.setPriority(Thread.MIN_PRIORITY);
                    return thread;
                }
            });
        }

        public void addTask(final IPreLoadTask task) {
            if (task == null) {
                return;
            }
            try {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            task.execute();
                        } catch (RuntimeException e) {
                            Log.w(TAG, "preload task failed", e);
                        }
                    }
                });
            } catch (RejectedExecutionException e) {
                Log.w(TAG, "preload queue released, task dropped");
            }
        }

        void shutdown() {
            mExecutor.shutdownNow();
        }
    }
}
