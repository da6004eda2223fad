/*
 * Five calls, four of them keyed by an int type: a progress update by a plus amount, a handle call
 * with a dialog int, a lookup that returns an OnlineActivityInfo and an activation test; the fifth
 * is a no-argument int getter.
 */
package com.baidu.inote.api.caller;

import android.content.Context;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.onlineactivity.OnlineActivityInfo;

@Caller("com.baidu.netdisk.main.provider.MOnlineTaskApi")
@Keep
public interface MOnlineTaskApi {

  @CompApiMethod
  public void updateProgress(Context context, int type, int plus);

  @CompApiMethod
  public void handleActivity(Context context, int type, int dialog);

  @CompApiMethod
  public OnlineActivityInfo getActivityInfo(int type);

  @CompApiMethod
  public boolean isTaskActivation(int type);

  @CompApiMethod
  public int getOnlineTaskFromPop();
}
