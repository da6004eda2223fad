/*
 * Privilege, VIP and permission entry points. Calls that start activities or payment flows with a
 * request code, permission checks on an Activity, an upload-guide check that takes a callback, and
 * many no-argument getters whose int or byte values fit the parameters of the start calls. Every
 * method is marked @CompApiMethod.
 */
package com.baidu.inote.api.caller;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;

import com.baidu.netdisk.account.IPrivilegeChangedGuideCallback;
import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

import java.util.HashSet;

@Caller("com.baidu.netdisk.main.provider.MPrivilegeApi")
@Keep
public interface MPrivilegeApi {
  @CompApiMethod
  public int getPrivilegeChangedGuideHelper2GuideResultFinish();

  @CompApiMethod
  public boolean isPermissionPresenterPermissionDeclined(Activity activity);

  @CompApiMethod
  public int getPrivilegeChangedGuideHelper2RequestCodeToBeVip();

  @CompApiMethod
  public void toPrivilegeChangedGuideHelperSvipPay(Activity activity, int requestCode);

  @CompApiMethod
  public void requestPermissionPresenterBasePermissions(Activity activity);

  /**
   * These two return byte rather than int, which matches the byte parameter of
   * startPrivilegeChangedGuideActivity below.
   */
  @CompApiMethod
  public byte getPrivilegeChangedGuideActivity2IsSvip();

  @CompApiMethod
  public byte getPrivilegeChangedGuideActivity2IsVip();

  @CompApiMethod
  public void startPrivilegeChangedGuideActivity(Context appContext, byte  mIsSvip);

  /**
   * The guide types are a HashSet<Byte>, so the same byte added twice is kept once. The call both
   * returns a boolean and takes a callback.
   */
  @CompApiMethod
  public boolean showPrivilegeChangedGuideHelperUploadGuide(HashSet<Byte> needGuideTypeSet, boolean checkType, IPrivilegeChangedGuideCallback callback);

  /**
   * Declared without the public modifier, but interface methods are implicitly public, so its
   * access is the same as the other methods.
   */
  @CompApiMethod
  void startUploadDialogActivity(Activity activity, HashSet<Byte> needGuideTypeSet, IPrivilegeChangedGuideCallback mUploadDialogCallback);

  @CompApiMethod
  public int getVipActivity2FromSafeBoxSpaceGuide();

  @CompApiMethod
  public int getVipActivity2FromRecycleBinDeadlineDay();

  @CompApiMethod
  public int getVipActivity2FromRecycleBinPreDeadline();

  @CompApiMethod
  public int getVipActivity2FromRecycleBinRecycleFile();

  @CompApiMethod
  public int getVipActivity2FromRecycleBinRenewal();

  @CompApiMethod
  public boolean isPermissionGroupPermission(Activity activity);

  @CompApiMethod
  public int getVipActivity2FromDeleteDialog();

  @CompApiMethod
  public int getVipActivity2FromUploadMemberBanner();

  @CompApiMethod
  public int getVipActivity2FromCopyJob();

  @CompApiMethod
  public int getVipActivity2FromDeleteDialogFirstTime();

  @CompApiMethod
  public void toPrivilegeChangedGuideHelperVipPay(Activity mTitleOptionBar, int requestCode);

  /**
   * startVipActivity is overloaded: this form takes a String fromType, and the next takes two
   * ints. The getVipActivity2From and getVipActivity2To int getters match the argument types of
   * the int form.
   */
  @CompApiMethod
  public void startVipActivity(Context context, String fromType);

  @CompApiMethod
  public void startVipActivity(Context context, int fromType, int toType);

  @CompApiMethod
  public int getVipActivity2ToSvip();

  @CompApiMethod
  public int getVipActivity2ToVip();

  @CompApiMethod
  public int getVipActivity2ToDefault();
}
