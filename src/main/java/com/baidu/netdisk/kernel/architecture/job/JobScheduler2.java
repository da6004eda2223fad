/*
 * Wraps each job in an Entry with its queue, priority and a rising sequence number, keeps it in
 * mEntries until it finishes or is removed, and hands it to one of four executors chosen by queue.
 * Before start, entries only wait in the list; start builds the executors and queues them all.
 * stop shuts the executors down, cancels every listed job and refuses later ones. mEntries is the
 * membership record: Entry.run skips any entry no longer in it, which is how remove and stop drop
 * jobs already waiting in an executor's queue.
 */
package com.baidu.netdisk.kernel.architecture.job;

import android.os.Process;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 任务调度器。
 * 主队列由 3 个线程按优先级（高、普通、低、延后）执行，同优先级先进先出；
 * 串行队列、后台队列各一个线程依次执行；紧急、并行任务立即在单独线程上执行。
 * 未开始的任务按名字可查询（has）、移除（remove）；start 之前加入的任务在 start 时开始排队，stop 后不再接受任务。
 */
public class JobScheduler2 {
    private static final int PRIORITY_HIGH = 0;
    private static final int PRIORITY_NORMAL = 1;
    private static final int PRIORITY_LOW = 2;
    private static final int PRIORITY_DEFERRED = 3;

    private static final int QUEUE_MAIN = 0;
    private static final int QUEUE_SERIAL = 1;
    private static final int QUEUE_BACKGROUND = 2;
    private static final int QUEUE_IMMEDIATE = 3;

    /**
     * Indexed by the QUEUE_ constants; the name becomes a BaseJob2's tag.
     */
    private static final String[] QUEUE_NAMES = {"main", "serial", "background", "immediate"};

    /**
     * Gives each entry a unique order number, so entries of equal priority run first in, first
     * out.
     */
    private final AtomicLong mSequence = new AtomicLong();

    /** 已加入、尚未结束的任务 */
    private final List<Entry> mEntries = new ArrayList<>();

    /**
     * Indexed by the QUEUE_ constants; null before start and after stop.
     */
    private ExecutorService[] mExecutors;

    private boolean mStopped;

    public synchronized void start() {
        // Runs once: a second call, or a call after stop, does nothing.
        if (mExecutors != null || mStopped) {
            return;
        }
        // 线程先建好，任务都经过优先级队列
        ThreadPoolExecutor main = new ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<Runnable>(), factory("main", Process.THREAD_PRIORITY_BACKGROUND));
        // With all three core threads already running, execute offers each entry to the priority
        // queue. A pool with fewer live threads than its core size would instead hand the entry
        // straight to a new thread as its first task, ahead of higher-priority entries.
        main.prestartAllCoreThreads();
        mExecutors = new ExecutorService[]{
                main,
                Executors.newSingleThreadExecutor(factory("serial", Process.THREAD_PRIORITY_BACKGROUND)),
                Executors.newSingleThreadExecutor(factory("background", Process.THREAD_PRIORITY_LOWEST)),
                Executors.newCachedThreadPool(factory("immediate", Process.THREAD_PRIORITY_DEFAULT))
        };
        // Entries added before start were never handed to an executor, so they are queued now in
        // the order they were added.
        synchronized (mEntries) {
            for (Entry entry : mEntries) {
                mExecutors[entry.queue].execute(entry);
            }
        }
    }

    public synchronized void stop() {
        mStopped = true;
        if (mExecutors != null) {
            for (ExecutorService executor : mExecutors) {
                // shutdownNow interrupts running threads and drops what is still queued. The
                // cancel below lets jobs that are still running see isCancelled.
                executor.shutdownNow();
            }
            mExecutors = null;
        }
        synchronized (mEntries) {
            for (Entry entry : mEntries) {
                entry.job.cancel();
            }
            mEntries.clear();
        }
    }

    public void addJob(Job job) {
        add(job, QUEUE_MAIN, PRIORITY_NORMAL);
    }

    public void schedule(Job job) {
        add(job, QUEUE_MAIN, PRIORITY_NORMAL);
    }

    public void postJob(Job job) {
        add(job, QUEUE_MAIN, PRIORITY_NORMAL);
    }

    public void addHighPriorityJob(Job job) {
        add(job, QUEUE_MAIN, PRIORITY_HIGH);
    }

    public void addLowPriorityJob(Job job) {
        add(job, QUEUE_MAIN, PRIORITY_LOW);
    }

    /**
     * 排在主队列所有其他任务之后
     */
    public void addDeferredJob(Job job) {
        add(job, QUEUE_MAIN, PRIORITY_DEFERRED);
    }

    /**
     * 与其他串行任务依次执行
     */
    public void addSerialJob(Job job) {
        add(job, QUEUE_SERIAL, PRIORITY_NORMAL);
    }

    public void addBackgroundJob(Job job) {
        add(job, QUEUE_BACKGROUND, PRIORITY_NORMAL);
    }

    /**
     * The immediate queue is a cached pool that runs each entry on a free or new thread at once,
     * so the priority given here orders nothing.
     */
    public void addUrgentJob(Job job) {
        add(job, QUEUE_IMMEDIATE, PRIORITY_HIGH);
    }

    public void addParallelJob(Job job) {
        add(job, QUEUE_IMMEDIATE, PRIORITY_NORMAL);
    }

    public void scheduleNow(Job job) {
        add(job, QUEUE_IMMEDIATE, PRIORITY_HIGH);
    }

    public void executeJob(Job job) {
        add(job, QUEUE_IMMEDIATE, PRIORITY_HIGH);
    }

    /**
     * @return 是否有该名字的任务在排队或执行
     */
    public boolean has(String name) {
        synchronized (mEntries) {
            for (Entry entry : mEntries) {
                // Started entries stay listed until their run finishes, so a job being executed
                // counts too. A null name matches nothing.
                if (entry.job.getName() != null && entry.job.getName().equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 取消该名字的排队中的任务；已开始的任务不受影响
     */
    public void remove(String name) {
        synchronized (mEntries) {
            // Walks backwards so removing index i does not skip the next entry. A removed entry
            // may still sit in an executor's queue; Entry.run finds it missing and returns.
            for (int i = mEntries.size() - 1; i >= 0; i--) {
                Entry entry = mEntries.get(i);
                if (!entry.started && entry.job.getName() != null && entry.job.getName().equals(name)) {
                    entry.job.cancel();
                    mEntries.remove(i);
                }
            }
        }
    }

    /**
     * Takes the scheduler lock, then mEntries, the same order as start and stop; Entry.run, has
     * and remove take only mEntries.
     */
    private synchronized void add(Job job, int queue, int priority) {
        // A null job, or any job after stop, is dropped without notice.
        if (job == null || mStopped) {
            return;
        }
        if (job instanceof BaseJob2) {
            ((BaseJob2) job).setTag(QUEUE_NAMES[queue]);
        }
        Entry entry = new Entry(job, queue, priority, mSequence.getAndIncrement());
        synchronized (mEntries) {
            mEntries.add(entry);
        }
        // Before start, the entry only waits in mEntries until start queues it.
        if (mExecutors != null) {
            mExecutors[queue].execute(entry);
        }
    }

    private static ThreadFactory factory(final String name, final int priority) {
        return new ThreadFactory() {
            // Counted per factory, so thread names number from 1 within each queue, for example
            // "JobScheduler2-main-1".
            private int mCount;

            @Override
            public Thread newThread(@NonNull final Runnable runnable) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // setThreadPriority applies to the calling thread, so it is set on the new
                        // thread itself before the pooled work runs.
                        Process.setThreadPriority(priority);
                        runnable.run();
                    }
                }, "JobScheduler2-" + name + "-" + (++mCount));
                // Daemon threads do not keep the VM from exiting.
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    private final class Entry implements Runnable, Comparable<Entry> {
        final Job job;
        final int queue;
        final int priority;
        final long sequence;
        volatile boolean started;

        Entry(Job job, int queue, int priority, long sequence) {
            this.job = job;
            this.queue = queue;
            this.priority = priority;
            this.sequence = sequence;
        }

        @Override
        public void run() {
            synchronized (mEntries) {
                // Checked and marked under the same lock that remove uses, so an entry is either
                // removed before it starts or runs to the end. Entry has no equals, so contains
                // compares identity.
                if (!mEntries.contains(this)) {
                    return;
                }
                started = true;
            }
            try {
                job.run();
            } finally {
                // Removed in finally so that has stops reporting the job even when run throws.
                synchronized (mEntries) {
                    mEntries.remove(this);
                }
            }
        }

        @Override
        public int compareTo(@NonNull Entry other) {
            // A lower number runs first: HIGH (0) before NORMAL (1). With equal priority the
            // smaller sequence wins, for example entry 5 before entry 7. Only the main queue's
            // PriorityBlockingQueue uses this ordering.
            if (priority != other.priority) {
                return priority < other.priority ? -1 : 1;
            }
            return sequence < other.sequence ? -1 : (sequence == other.sequence ? 0 : 1);
        }
    }
}
