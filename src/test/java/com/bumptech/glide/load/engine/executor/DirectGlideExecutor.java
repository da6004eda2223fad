package com.bumptech.glide.load.engine.executor;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A Glide executor that runs each job at once on the thread that hands it over, as Glide's own
 * Robolectric tests do: a load is done when the call that starts it returns, and its result waits
 * on the main thread's queue like any other.
 */
public final class DirectGlideExecutor {

    private DirectGlideExecutor() {
    }

    public static GlideExecutor create() {
        return new GlideExecutor(new AbstractExecutorService() {
            private volatile boolean mShutdown;

            @Override
            public void execute(Runnable command) {
                command.run();
            }

            @Override
            public void shutdown() {
                mShutdown = true;
            }

            @Override
            public List<Runnable> shutdownNow() {
                mShutdown = true;
                return Collections.emptyList();
            }

            @Override
            public boolean isShutdown() {
                return mShutdown;
            }

            @Override
            public boolean isTerminated() {
                return mShutdown;
            }

            @Override
            public boolean awaitTermination(long timeout, TimeUnit unit) {
                return true;
            }
        });
    }
}
