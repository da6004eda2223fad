/*
 * Four void calls for file-manager notifications, each taking a Context: a success call with a
 * target directory and a size, a failure call with two titles and a broadcast bean, an ongoing
 * update with counts, and a clear call.
 */
package com.baidu.inote.api.caller;

import android.content.Context;
import android.support.annotation.Keep;

import com.baidu.netdisk.cloudfile.io.model.FileManagerBroadcastBean;
import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

@Caller("com.baidu.netdisk.main.provider.MNotificationApi")
@Keep
public interface MNotificationApi {

  @CompApiMethod
  public void showFileManagerSuccess(Context context, String targetDir, int size);

  @CompApiMethod
  public void showFileManagerFailed(Context context, String title, String titleFailed, FileManagerBroadcastBean  broadcastBean);

  /**
   * The finished and total counts are separate ints, for example 3 and 10 for three out of ten;
   * the signature does not link one to the other.
   */
  @CompApiMethod
  public void showFileManagerOngoingNotify(Context context, String fileName, int mFinishedCount, int mTotalCount);

  @CompApiMethod
  public void clearFileManagerNotification(Context context);
}
