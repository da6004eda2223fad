// Stands in for the sign-in SDK's thread pool task: a runnable whose failure is logged.
package com.baidu.pass.ndid.base.utils;

public class PoolTask implements Runnable {

    private final Runnable mRunnable;

    public PoolTask(Runnable runnable) {
        mRunnable = runnable;
    }

    @Override
    public void run() {
        try {
            mRunnable.run();
        } catch (RuntimeException e) {
            Logger2.logException(e);
        }
    }
}
