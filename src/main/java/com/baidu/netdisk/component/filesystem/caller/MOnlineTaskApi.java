/*
 * Declares online task calls keyed by an int type: checking whether a task is active, handling an
 * operation, updating progress and returning its OnlineActivityInfo. There is also one getter with
 * no arguments.
 */
package com.baidu.netdisk.component.filesystem.caller;

import android.content.Context;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.onlineactivity.OnlineActivityInfo;

@Caller("com.baidu.netdisk.main.provider.MOnlineTaskApi")
@Keep
public interface MOnlineTaskApi {

    @CompApiMethod
    boolean isTaskActivation(int type);

    @CompApiMethod
    void handleActivity(Context context, int type, int operation);

    @CompApiMethod
    int getOnlineTaskFromPop();

    /**
     * Progress uses the same type int as the other calls, so one type value names the task across
     * all of them.
     */
    @CompApiMethod
    void updateProgress(Context context, int type, int progress);

    @CompApiMethod
    OnlineActivityInfo getActivityInfo(int type);

}
