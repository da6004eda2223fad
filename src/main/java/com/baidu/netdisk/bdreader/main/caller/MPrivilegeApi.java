/*
 * Declares BdReader's calls into the membership side of the main app: int and byte constants,
 * launchers for the VIP, upload-dialog and privilege-change guide screens, pay entry points that
 * take a request code, and permission checks on an Activity. The two byte getters return the type
 * taken by the guide launcher's byte parameter and held in the HashSet<Byte> arguments. The int
 * VIP getters return the type of startVipActivity's int reason and target.
 */
package com.baidu.netdisk.bdreader.main.caller;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;

import com.baidu.netdisk.account.IPrivilegeChangedGuideCallback;
import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

import java.util.HashSet;

/**
 * 为BdReader提供会员制度相关的接口
 *
 */
@Caller("com.baidu.netdisk.main.provider.MPrivilegeApi")
@Keep
public interface MPrivilegeApi {

    @CompApiMethod
    int getPrivilegeChangedGuideHelper2RequestCodeToBeVip();

    @CompApiMethod
    byte getPrivilegeChangedGuideActivity2IsVip();

    @CompApiMethod
    byte getPrivilegeChangedGuideActivity2IsSvip();

    @CompApiMethod
    int getVipActivity2FromCopyJob();

    @CompApiMethod
    int getVipActivity2FromDeleteDialog();

    @CompApiMethod
    int getVipActivity2FromDeleteDialogFirstTime();

    @CompApiMethod
    int getVipActivity2FromRecycleBinRecycleFile();

    @CompApiMethod
    int getVipActivity2FromRecycleBinPreDeadline();

    @CompApiMethod
    int getVipActivity2FromRecycleBinDeadlineDay();

    @CompApiMethod
    int getVipActivity2FromRecycleBinRenewal();

    @CompApiMethod
    int getVipActivity2FromUploadMemberBanner();

    @CompApiMethod
    int getVipActivity2FromSafeBoxSpaceGuide();

    @CompApiMethod
    int getVipActivity2ToDefault();

    @CompApiMethod
    int getVipActivity2ToVip();

    @CompApiMethod
    int getVipActivity2ToSvip();

    @CompApiMethod
    void startVipActivity(Context context, String reason);

    /**
     * Overloads the String-reason form above. This form takes an int reason and an int target, the
     * same type the getVipActivity2 getters return.
     */
    @CompApiMethod
    void startVipActivity(Context context, int reason, int toSource);

    /**
     * The HashSet<Byte> holds values of the type the two byte getters return. Because this call
     * returns void, the callback is its only way back to the caller.
     */
    @CompApiMethod
    void startUploadDialogActivity(Activity context, HashSet<Byte> privilegeGuideList
            , IPrivilegeChangedGuideCallback privilegeChangedGuideCallback);

    @CompApiMethod
    void startPrivilegeChangedGuideActivity(Context activity, byte privilegeGuideActivity2IsVip);

    @CompApiMethod
    int getPrivilegeChangedGuideHelper2GuideResultFinish();

    @CompApiMethod
    boolean showPrivilegeChangedGuideHelperUploadGuide(HashSet<Byte> privilegeChangeList, boolean isFromMain
            , IPrivilegeChangedGuideCallback callback);

    @CompApiMethod
    void toPrivilegeChangedGuideHelperVipPay(Activity activity, int requestCode);

    @CompApiMethod
    void toPrivilegeChangedGuideHelperSvipPay(Activity activity, int requestCode);

    @CompApiMethod
    void requestPermissionPresenterBasePermissions(Activity activity);

    @CompApiMethod
    boolean isPermissionGroupPermission(Activity activity);

    @CompApiMethod
    boolean isPermissionPresenterPermissionDeclined(Activity activity);
}
