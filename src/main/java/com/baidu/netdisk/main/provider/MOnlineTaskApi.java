/*
 * Exposes the online-task manager to other components as a provider. Four methods forward their
 * arguments unchanged to the OnlineTaskManager singleton. getOnlineTaskFromPop hands out the code
 * that marks a jump that came from a popup.
 */
package com.baidu.netdisk.main.provider;

import android.content.Context;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.onlineactivity.OnlineActivityInfo;
import com.baidu.netdisk.task.OnlineTaskManager;

@Keep
@Provider(value ="com.baidu.netdisk.main.provider.MOnlineTaskApi")
public class MOnlineTaskApi {

    /**
     * 从弹框过来的跳转记录
     */
    private static final int FROM_POP_WIN = 1;

    @CompApiMethod
    public void updateProgress(Context context, int taskId, int activityId) {
        OnlineTaskManager.getInstance().updateProgress(context, taskId, activityId);
    }

    @CompApiMethod
    public boolean isTaskActivation(int taskId) {
        return OnlineTaskManager.getInstance().isTaskActivation(taskId);
    }

    @CompApiMethod
    public OnlineActivityInfo getActivityInfo(int taskId) {
        return OnlineTaskManager.getInstance().getActivityInfo(taskId);
    }

    /**
     * fromPopWin is passed through unchanged; FROM_POP_WIN (1), returned by getOnlineTaskFromPop,
     * is the value this provider publishes for it.
     */
    @CompApiMethod
    public void handleActivity(Context context, int taskId, int fromPopWin){
        OnlineTaskManager.getInstance().handleActivity(context, taskId, fromPopWin);
    }

    @CompApiMethod
    public int getOnlineTaskFromPop() {
        return FROM_POP_WIN;
    }

}
