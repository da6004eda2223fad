package com.baidu.netdisk.cloudfile.storage.action;

import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;

/**
 * The state of the last server file task (move, copy, delete ...), kept so that no second task
 * starts while one is running or while the failures of the last one wait for the user: its status
 * ("running", "success", "failed") and its failed type (0 none, 2 duplicate names, other values
 * other failures).
 */
public class FileManagerDialogAction {

    static final String KEY_TASK_STATUS = "file_manager_task_status";

    static final String KEY_FAILED_TYPE = "file_manager_failed_type";

    public String getTaskStatus() {
        return ConfigPreferences.getInstance().getString(KEY_TASK_STATUS, null);
    }

    public String getTaskState() {
        return getTaskStatus();
    }

    public int getFailedTaskType() {
        return ConfigPreferences.getInstance().getInt(KEY_FAILED_TYPE, 0);
    }

    /**
     * Records the state of the current task.
     */
    public void save(String taskStatus, int failedType) {
        ConfigPreferences preferences = ConfigPreferences.getInstance();
        preferences.putString(KEY_TASK_STATUS, taskStatus);
        preferences.putInt(KEY_FAILED_TYPE, failedType);
        preferences.asyncCommit();
    }

    /**
     * The user has seen the failures: the last task no longer blocks a new one.
     */
    public void execute() {
        ConfigPreferences preferences = ConfigPreferences.getInstance();
        preferences.remove(KEY_TASK_STATUS);
        preferences.remove(KEY_FAILED_TYPE);
        preferences.asyncCommit();
    }
}
