/*
 * Declares privilege and VIP calls: byte and int getters, launchers for the upload guide,
 * privilege guide, pay and VIP pages, and permission checks. Every method is a bodiless
 * @CompApiMethod, so the values and behaviour come from the class the @Caller string names.
 */
package com.baidu.netdisk.component.filesystem.caller;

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

    /**
     * These two return byte, not int. That matches the byte privilegeOption of
     * startPrivilegeChangedGuideActivity and the HashSet of Byte taken by the upload guide calls.
     */
    @CompApiMethod
    byte getPrivilegeChangedGuideActivity2IsVip();

    @CompApiMethod
    byte getPrivilegeChangedGuideActivity2IsSvip();

    @CompApiMethod
    int getPrivilegeChangedGuideHelper2GuideResultFinish();

    @CompApiMethod
    int getPrivilegeChangedGuideHelper2RequestCodeToBeVip();

    /**
     * types is a HashSet of Byte, so each option can appear at most once.
     */
    @CompApiMethod
    void startUploadDialogActivity(Activity activity, HashSet<Byte> types, IPrivilegeChangedGuideCallback privilegeChangedGuideCallback);

    @CompApiMethod
    void startPrivilegeChangedGuideActivity(Context context, byte privilegeOption);

    /**
     * Unlike startUploadDialogActivity, this returns a boolean and takes an isClearAble flag. It
     * needs no Activity. Both take the same callback type.
     */
    @CompApiMethod
    boolean showPrivilegeChangedGuideHelperUploadGuide(HashSet<Byte> type, boolean isClearAble, IPrivilegeChangedGuideCallback callback);

    /**
     * Both pay calls take the Activity and an int request code.
     */
    @CompApiMethod
    void toPrivilegeChangedGuideHelperSvipPay(Activity activity, int requestToBeSVIP);

    @CompApiMethod
    void toPrivilegeChangedGuideHelperVipPay(Activity activity, int requestToBeVIP);

    @CompApiMethod
    boolean isPermissionPresenterPermissionDeclined(Activity activity);

    /**
     * The startVipActivity overloads differ: one takes a String statistics key, the other from and
     * to ints. The getVipActivity2From and getVipActivity2To getters below return ints of that
     * same type.
     */
    @CompApiMethod
    void startVipActivity(Context activity, String statisticsKey);

    @CompApiMethod
    void startVipActivity(Context activity, int      from, int to);

    @CompApiMethod
    int getVipActivity2FromDeleteDialog();

    @CompApiMethod
    int getVipActivity2FromCopyJob();

    @CompApiMethod
    int getVipActivity2FromSafeBoxSpaceGuide();

    @CompApiMethod
    int getVipActivity2FromDeleteDialogFirstTime();

    @CompApiMethod
    int getVipActivity2FromUploadMemberBanner();

    @CompApiMethod
    int getVipActivity2FromRecycleBinPreDeadline();

    @CompApiMethod
    int getVipActivity2FromRecycleBinRecycleFile();

    @CompApiMethod
    int getVipActivity2FromRecycleBinDeadlineDay();

    @CompApiMethod
    int getVipActivity2ToVip();

    @CompApiMethod
    int getVipActivity2ToSvip();

    @CompApiMethod
    int getVipActivity2ToDefault();

    @CompApiMethod
    int getVipActivity2FromRecycleBinRenewal();

    /**
     * One call requests base permissions for an Activity. The next returns a boolean for a
     * permission group check on the same kind of Activity.
     */
    @CompApiMethod
    void requestPermissionPresenterBasePermissions(Activity context);

    @CompApiMethod
    boolean isPermissionGroupPermission(Activity context);

}
