/*
 * Declares one call on the class named in @Caller that marks a score task, given by its type
 * string, as completed for a context.
 */
package com.baidu.netdisk.component.external.api;

import android.content.Context;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

/**
 * 积分任务
 */
@Caller("com.baidu.netdisk.main.external.TaskScoreApi")
@Keep
public interface TaskScoreApi {
    @CompApiMethod
    void completeTaskScore(Context context, String taskType);
}
