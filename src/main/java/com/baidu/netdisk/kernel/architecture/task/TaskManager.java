/*
 * Runs Task objects on a fixed pool of three daemon threads fed by a PriorityBlockingQueue. Each
 * task is wrapped in an Entry, and Entry.compareTo sets the order of that queue. Tasks added
 * before start wait in mPending and reach the pool in the order they were added. Every public
 * method is synchronized on the manager, so start, stop and addTask never interleave.
 */
package com.baidu.netdisk.kernel.architecture.task;

import android.support.annotation.NonNull;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Task 执行器：3 个线程，优先级高的先执行，同优先级先进先出。
 * start 之前加入的任务在 start 时开始排队，stop 后不再接受任务。
 */
public class TaskManager {
    private static final String TAG = "TaskManager";

    /**
     * Increasing number stamped on each Entry to break ties between equal priorities.
     */
    private final AtomicLong mSequence = new AtomicLong();

    private final List<Entry> mPending = new ArrayList<>();

    private ThreadPoolExecutor mExecutor;

    /**
     * Once set it is never cleared, so start and addTask both refuse a stopped manager.
     */
    private boolean mStopped;

    public synchronized void start() {
        if (mExecutor != null || mStopped) {
            return;
        }
        mExecutor = new ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    private int mCount;

                    @Override
                    public Thread newThread(@NonNull Runnable runnable) {
                        Thread thread = new Thread(runnable, "TaskManager-" + (++mCount));
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        // 线程先建好，任务都经过优先级队列
        mExecutor.prestartAllCoreThreads();
        for (Entry entry : mPending) {
            mExecutor.execute(entry);
        }
        mPending.clear();
    }

    public synchronized void stop() {
        mStopped = true;
        mPending.clear();
        if (mExecutor != null) {
            // shutdownNow interrupts running tasks and drops those still queued.
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }

    /** Queues the task; false (and the task does not run) once the manager is stopped. */
    public synchronized boolean addTask(Task task) {
        if (task == null || mStopped) {
            return false;
        }
        Entry entry = new Entry(task, mSequence.getAndIncrement());
        if (mExecutor == null) {
            mPending.add(entry);
        } else {
            mExecutor.execute(entry);
        }
        return true;
    }

    private static final class Entry implements Runnable, Comparable<Entry> {
        final Task task;
        final int priority;
        final long sequence;

        Entry(Task task, long sequence) {
            this.task = task;
            // The priority is copied when the task is queued, so changing it afterwards does not
            // move the task.
            this.priority = task.getPriority();
            this.sequence = sequence;
        }

        @Override
        public void run() {
            // A RuntimeException from the task is logged here instead of propagating to the pool's
            // worker.
            try {
                task.run();
            } catch (RuntimeException e) {
                Logger2.e(TAG, "task failed", e);
            }
        }

        @Override
        public int compareTo(@NonNull Entry other) {
            if (priority != other.priority) {
                // Higher priority sorts first: priority 2 against 1 returns -1. Equal priorities
                // fall back to sequence, so sequence 3 runs before sequence 7.
                return priority > other.priority ? -1 : 1;
            }
            return sequence < other.sequence ? -1 : (sequence == other.sequence ? 0 : 1);
        }
    }
}
