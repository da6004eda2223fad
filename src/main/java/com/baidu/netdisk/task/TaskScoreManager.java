package com.baidu.netdisk.task;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

/**
 * The score tasks of the signed-in user: a task the user did (enabled notifications, searched a
 * friend, ...) is reported once per account.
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
     * Reports that the signed-in user finished task taskId; nothing happens without a user or
     * when this account already reported it.
     */
    public void reportTask(Context context, String taskId) {
        String uid = AccountUtils.getInstance().getUid();
        if (context == null || TextUtils.isEmpty(taskId) || TextUtils.isEmpty(uid)) {
            return;
        }
        String key = KEY_REPORTED_TASK + uid + "_" + taskId;
        ConfigPreferences preferences = ConfigPreferences.getInstance();
        if (preferences.getBoolean(key, false)) {
            return;
        }
        preferences.putBoolean(key, true);
        preferences.asyncCommit();
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("task_score_report_task", taskId);
    }

    /**
     * A task finished elsewhere in the app (a component names it by its type): reported as
     * reportTask does.
     */
    public void completeTask(Context context, String taskType) {
        reportTask(context, taskType);
    }
}
