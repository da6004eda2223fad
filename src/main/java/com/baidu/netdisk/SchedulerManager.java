/*
 * Front end for jobs and tasks that run inside a bound scheduler service. While the binder has not
 * yet supplied a JobScheduler2 or TaskManager, each submission triggers bindService and is queued
 * in one of three pending lists. onServiceConnected attaches whichever schedulers the binder
 * returns and replays the matching queue in submission order. On disconnect both references are
 * cleared and bound is reset, so the next submission binds again.
 */
package com.baidu.netdisk;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.job.Job;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.kernel.architecture.task.Task;
import com.baidu.netdisk.kernel.architecture.task.TaskManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 调度器服务管理
 */
public class SchedulerManager {
    /**
     * Set from bindService's return value, and it blocks repeated bind calls until a disconnect
     * resets it.
     */
    private boolean bound = false;

    private Context mContext;
    /**
     * Service to bind; if its binder does not implement ISchedulerBinder, the connection is
     * ignored.
     */
    private Class<? extends Service> serviceClass;

    // 调度器实例
    private JobScheduler2 mScheduler;

    private TaskManager taskScheduler;

    /**
     * Urgent jobs queued here are later replayed with addJob, the same as normal jobs.
     */
    private final ArrayList<Job> pendingJobs;
    /**
     * Deferred jobs are kept apart so they can be replayed through addDeferredJob.
     */
    private final ArrayList<Job> pendingDelayedJobs;
    private final List<Task> pendingTasks;

    public SchedulerManager(Context context, Class serviceClass) {
        this.mContext = context;
        this.serviceClass = serviceClass;
        pendingJobs = new ArrayList<>();
        pendingDelayedJobs = new ArrayList<>();
        pendingTasks = new LinkedList<>();
    }

    // 调度器服务连接
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // For a foreign binder nothing is attached and the queues keep waiting; bound stays
            // true, so no rebind is attempted.
            if (!(iBinder instanceof ISchedulerBinder)) {
                return;
            }
            ISchedulerBinder binder = (ISchedulerBinder) iBinder;
            JobScheduler2 scheduler = binder.getScheduler();
            if (scheduler != null) {
                attachScheduler(scheduler);
            }

            TaskManager tManager = binder.getTaskScheduler();
            if (tManager != null) {
                attachTaskScheduler(tManager);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // With both references cleared, later submissions queue again and trigger a fresh
            // bind.
            attachScheduler(null);
            attachTaskScheduler(null);
            bound = false;
        }
    };

    /**
     * 调度中心
     */
    private JobScheduler2 getScheduler() {
        if (mScheduler != null) {
            return mScheduler;
        }
        // Returns null until onServiceConnected attaches a scheduler; callers react to null by
        // queuing the work.
        bindSchedulerService();
        return null;
    }

    /**
     * Task 调度中心
     */
    private TaskManager getTaskScheduler() {
        if (taskScheduler != null) {
            return taskScheduler;
        }
        bindSchedulerService();
        return null;
    }

    private void bindSchedulerService() {
        if (!bound) {
            try {
                // A false return leaves bound false, so the next submission retries. A
                // SecurityException is only logged, and the submission is still queued.
                bound = mContext.bindService(new Intent(mContext, serviceClass),
                            serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (SecurityException exception) {
                Logger2.w("SchedulerManager", "bindService failed", exception);
            }
        }
    }

    /**
     * 调度器Job提交,普通
     *
     * @param job
     *            任务实体
     */
    public synchronized void submitJob(Job job) {
        // Submits and the attach methods all synchronize on this object, so a queue flush cannot
        // interleave with a new submission.
        JobScheduler2 scheduler = getScheduler();
        if (scheduler != null) {
            scheduler.addJob(job);
        } else {
            addPendingJob(job);
        }
    }

    /**
     * 调度器Task提交,高优先权
     *
     * @param task
     *            任务实体
     */
    public synchronized void submitHighPriorityTask(Task task) {
        if (task != null) {
            // Priorities used here are 2 for high, 1 for normal and 0 for low.
            task.setPriority(2);
            scheduleTask(task);
        }
    }

    /**
     * 调度器Job提交,紧急任务
     *
     * @param job
     *            任务实体
     */
    public synchronized void submitUrgentJob(Job job) {
        JobScheduler2 scheduler = getScheduler();
        if (scheduler != null) {
            scheduler.addUrgentJob(job);
        } else {
            addPendingJob(job);
        }
    }

    /**
     * 调度器Task提交,优先级普通
     */
    public synchronized void submitNormalPriorityTask(Task task) {
        if (task != null) {
            task.setPriority(1);
            scheduleTask(task);
        }
    }

    /**
     * 调度器Task提交,优先级低
     */
    public synchronized void submitLowPriorityTask(Task task) {
        if (task != null) {
            task.setPriority(0);
            scheduleTask(task);
        }
    }

    /**
     * 调度器Job提交,延时执行
     *
     * @param job
     *            任务实体
     */
    public synchronized void submitDeferredJob(Job job) {
        JobScheduler2 scheduler = getScheduler();
        if (scheduler != null) {
            scheduler.addDeferredJob(job);
        } else {
            addPendingDelayedJob(job);
        }
    }

    /**
     * 调度器Task提交
     *
     * @param task
     *            任务实体
     */
    public synchronized void scheduleTask(Task task) {
        // A null task is logged and dropped; the priority submit methods already skip null before
        // reaching this point.
        if (task == null) {
            Logger2.d("SchedulerManager", "scheduleJob with a null job!!!");
            return;
        }
        TaskManager scheduler = getTaskScheduler();
        if (scheduler != null) {
            scheduler.addTask(task);
        }else {
            addPendingTask(task);
        }
    }

    private void addPendingJob(Job job) {
        synchronized (pendingJobs) {
            pendingJobs.add(job);
        }
    }

    private void addPendingDelayedJob(Job job) {
        synchronized (pendingDelayedJobs) {
            pendingDelayedJobs.add(job);
        }
    }

    private void addPendingTask(Task task) {
        synchronized (pendingTasks) {
            pendingTasks.add(task);
        }
    }

    private synchronized void attachScheduler(JobScheduler2 scheduler) {
        if (null == scheduler) {
            mScheduler = null;
            return;
        }

        // Pending jobs are replayed in the order they were submitted, and both lists are cleared
        // afterwards.
        this.mScheduler = scheduler;
        synchronized (pendingJobs) {
            for (Job job : pendingJobs) {
                mScheduler.addJob(job);
            }
            pendingJobs.clear();
        }

        synchronized (pendingDelayedJobs) {
            for (Job job : pendingDelayedJobs) {
                mScheduler.addDeferredJob(job);
            }
            pendingDelayedJobs.clear();
        }
    }

    private synchronized void attachTaskScheduler(TaskManager tManager) {
        if (null == tManager) {
            taskScheduler = null;
            return;
        }

        taskScheduler = tManager;
        synchronized (pendingTasks) {
            for (Task task : pendingTasks) {
                taskScheduler.addTask(task);
            }
            pendingTasks.clear();
        }
    }

    /**
     * Scheduler Service IBinder
     */
    public interface ISchedulerBinder {

        JobScheduler2 getScheduler();

        TaskManager getTaskScheduler();
    }
}
