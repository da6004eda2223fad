/*
 * Declares task center calls keyed by an int online task id: checking whether a task is active,
 * handling it from a given source, reporting progress by tool and total count, and fetching its
 * OnlineActivityInfo. There is also one int getter that takes no arguments.
 */
package com.baidu.netdisk.bdreader.main.caller;

import android.content.Context;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.onlineactivity.OnlineActivityInfo;

/**
 * 为BdReader提供任务中心相关接口
 *
 */
@Caller("com.baidu.netdisk.main.provider.MOnlineTaskApi")
@Keep
public interface MOnlineTaskApi {

    @CompApiMethod
    int getOnlineTaskFromPop();

    @CompApiMethod
    boolean isTaskActivation(int onlineTaskId);

    @CompApiMethod
    void handleActivity(Context context, int from, int onlineTaskId);

    @CompApiMethod
    void updateProgress(Context context, int tool, int totalCount);

    @CompApiMethod
    OnlineActivityInfo getActivityInfo(int onlineTaskId);
}
