package com.baidu.netdisk.task;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.task.io.TaskScoreReportApi;

/**
 * The score tasks of the signed-in user: a task the user did (enabled notifications, searched a
 * friend, ...) is reported to the server once per account; a task of the task centre (a web
 * page's doTask) is reported to the server, which credits its points once.
 */
public class TaskScoreManager {

    private static final String KEY_REPORTED_TASK = "task_score_reported_";

    private static volatile TaskScoreManager sInstance;

    public static TaskScoreManager getInstance() {
        if (sInstance == null) {
            synchronized (TaskScoreManager.class) {
                if (sInstance == null) {
                    sInstance = new TaskScoreManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Reports to the server in the background that the signed-in user finished task taskId (a task
     * type); nothing happens without a user or when this account already reported it.
     */
    public void reportTask(Context context, final String taskId) {
        final String uid = AccountUtils.getInstance().getUid();
        if (context == null || TextUtils.isEmpty(taskId) || TextUtils.isEmpty(uid)) {
            return;
        }
        final String key = KEY_REPORTED_TASK + uid + "_" + taskId;
        ConfigPreferences preferences = ConfigPreferences.getInstance();
        if (preferences.getBoolean(key, false)) {
            return;
        }
        preferences.putBoolean(key, true);
        preferences.asyncCommit();
        final String bduss = AccountUtils.getInstance().getBduss();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new TaskScoreReportApi(bduss, uid).complete(taskId);
                } catch (Exception e) {
                    NetDiskLog.w("TaskScoreManager", "task " + taskId + " report failed", e);
                    ConfigPreferences.getInstance().putBoolean(key, false);
                    ConfigPreferences.getInstance().asyncCommit();
                }
            }
        }, "task-score-report").start();
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("task_score_report_task", taskId);
    }

    /**
     * The same as reportTask: the task type the user did is reported once per account.
     */
    public void addScore(Context context, String taskType) {
        reportTask(context, taskType);
    }

    /**
     * The same as reportTask (the entry of the component APIs).
     */
    public void completeTaskScore(Context context, String taskType) {
        reportTask(context, taskType);
    }

    /**
     * The same as reportTask (the entry of the task score component API).
     */
    public void completeTask(Context context, String taskType) {
        reportTask(context, taskType);
    }

    /**
     * The same as reportTaskScore (the entry of the component APIs).
     */
    public void doTaskScore(Context context, long taskId, long taskClassId, String source) {
        reportTaskScore(context, taskId, taskClassId, source);
    }

    /**
     * Reports in the background that the signed-in user did task taskId of class taskClassId of the
     * task centre (source: where it was done); nothing happens without a user.
     */
    public void reportTaskScore(Context context, final long taskId, final long taskClassId, final String source) {
        final String bduss = AccountUtils.getInstance().getBduss();
        final String uid = AccountUtils.getInstance().getUid();
        if (context == null || TextUtils.isEmpty(bduss) || taskId <= 0 || taskClassId <= 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int score = new TaskScoreReportApi(bduss, uid).report(taskId, taskClassId, source);
                    NetDiskLog.d("TaskScoreManager", "task " + taskId + " reported, score " + score);
                } catch (Exception e) {
                    NetDiskLog.w("TaskScoreManager", "task score report failed", e);
                }
            }
        }, "task-score-report").start();
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("task_score_report_task", String.valueOf(taskId));
    }
}
