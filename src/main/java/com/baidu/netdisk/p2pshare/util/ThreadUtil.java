/*
 * Static helper that stops an ExecutorService in two stages: an orderly shutdown with a bounded
 * wait, then a forced one.
 */
package com.baidu.netdisk.p2pshare.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public final class ThreadUtil {

    private ThreadUtil() {
    }

    /**
     * 先让已提交的任务在限定时间内结束，超时则中断；executor为null时什么也不做
     */
    public static void shutdownExecutor(ExecutorService executor, long timeout, TimeUnit unit) {
        if (executor == null) {
            return;
        }
        // Stops new submissions but lets queued and running tasks finish; awaitTermination then
        // blocks for at most the timeout.
        executor.shutdown();
        try {
            if (!executor.awaitTermination(timeout, unit)) {
                executor.shutdownNow();
            }
        } catch (InterruptedException e) {
            // Interrupted while waiting: force the stop, then restore the interrupt flag so
            // callers still see it.
            executor.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }
}
