/*
 * Forwards a task completion for the given task type to the TaskScoreManager singleton.
 */
package com.baidu.netdisk.main.external;

import android.content.Context;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.task.TaskScoreManager;

/**
 * 任务积分对外接口
 *
 */
@Keep
@Provider("com.baidu.netdisk.main.external.TaskScoreApi")
public class TaskScoreApi {
    @CompApiMethod
    void completeTaskScore(Context context, String taskType) {
        TaskScoreManager.getInstance().completeTask(context, taskType);
    }
}
