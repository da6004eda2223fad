package com.baidu.netdisk.task.taskscore;

import android.app.Activity;

import com.baidu.netdisk.operation.taskscore.io.TaskScore;

/**
 * 任务中心积分任务的动作：打开完成该任务的页面
 */
public abstract class TaskScoreAction {

    /**
     * @param activity  发起的页面
     * @param taskScore 要完成的任务
     */
    public abstract void performAction(Activity activity, TaskScore taskScore);
}
