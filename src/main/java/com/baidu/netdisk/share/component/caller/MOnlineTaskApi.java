/*
 * Declares online-activity task calls keyed by an int serverId: checking activation, fetching
 * OnlineActivityInfo, updating progress, handling the activity with a from value, and reading an
 * int constant.
 */
package com.baidu.netdisk.share.component.caller;

import android.content.Context;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.onlineactivity.OnlineActivityInfo;

@Keep
@Caller("com.baidu.netdisk.main.provider.MOnlineTaskApi")
public interface MOnlineTaskApi {

    @CompApiMethod
    boolean isTaskActivation(int serverId);

    @CompApiMethod
    OnlineActivityInfo getActivityInfo(int serverId);

    @CompApiMethod
    void updateProgress(Context context, int serverId, int newProgress);

    @CompApiMethod
    void handleActivity(final Context context, final int serverId, final int from);

    @CompApiMethod
    int getOnlineTaskFromPop();

}
