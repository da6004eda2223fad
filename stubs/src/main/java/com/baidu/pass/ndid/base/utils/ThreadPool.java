// Stands in for the sign-in SDK's thread pool: a few background threads.
package com.baidu.pass.ndid.base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPool {

    private static final ThreadPool INSTANCE = new ThreadPool();

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);

    private ThreadPool() {
    }

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public void execute(PoolTask task) {
        mExecutor.execute(task);
    }
}
