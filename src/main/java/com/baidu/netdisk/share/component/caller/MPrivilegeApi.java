/*
 * Declares the privilege and permission operations called on the provider class named in @Caller.
 * They cover requesting and checking runtime permissions, showing privilege-change guides,
 * starting VIP and SVIP pay flows, and opening the VIP activity. Every method is marked
 * @CompApiMethod, and @Keep tells the build's code shrinker to retain the interface and its
 * members. The getters return plain int or byte codes from the provider. The launch methods take
 * codes of the same types (from, description).
 */
package com.baidu.netdisk.share.component.caller;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;

import com.baidu.netdisk.account.IPrivilegeChangedGuideCallback;
import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

import java.util.HashSet;

/**
 * 与权限相关的方法
 */
@Caller("com.baidu.netdisk.main.provider.MPrivilegeApi")
@Keep
public interface MPrivilegeApi {

    /**
     * 主动请求基础权限
     */
    @CompApiMethod
    public void requestPermissionPresenterBasePermissions(Activity activity);

    /**
     * 判断是否属于普通权限组权限
     */
    @CompApiMethod
    public boolean isPermissionGroupPermission(Activity activity);

    /**
     * 判断是否被拒绝
     */
    @CompApiMethod
    public boolean isPermissionPresenterPermissionDeclined(Activity activity);

    /**
     * from is a byte, the same type as the Byte elements of the HashSet parameters and of the
     * IsVip/IsSvip getters below, unlike the int codes used by startVipActivity.
     */
    @CompApiMethod
    public void startPrivilegeChangedGuideActivity(Context context, byte from);


    /**
     * Takes the set of privilege bytes, an isDelete flag and a callback; the boolean result comes
     * straight back from the provider.
     */
    @CompApiMethod
    public boolean showPrivilegeChangedGuideHelperUploadGuide(HashSet<Byte> usedPrivilegeSet,
                                                          boolean isDelete,
                                                          IPrivilegeChangedGuideCallback callback);

    /**
     * The VIP and SVIP variants have identical signatures; only the method chosen differs.
     */
    @CompApiMethod
    public void toPrivilegeChangedGuideHelperVipPay(Activity activity, int description);

    @CompApiMethod
    public void toPrivilegeChangedGuideHelperSvipPay(Activity activity, int description);

    @CompApiMethod
    public byte getPrivilegeChangedGuideActivity2IsVip();

    @CompApiMethod
    public byte getPrivilegeChangedGuideActivity2IsSvip();

    /**
     * Both helper getters return int codes from the provider: one for the guide's finish result,
     * one for a request code.
     */
    @CompApiMethod
    public int getPrivilegeChangedGuideHelper2GuideResultFinish();

    @CompApiMethod
    public int getPrivilegeChangedGuideHelper2RequestCodeToBeVip();

    @CompApiMethod
    public void startUploadDialogActivity(Activity activity,
                                      HashSet<Byte> from,
                                      IPrivilegeChangedGuideCallback callback);

    /**
     * Each getVipActivity2From... getter returns one int code from the provider; nothing on this
     * side caches or checks them.
     */
    @CompApiMethod
    public int getVipActivity2FromRecycleBinRecycleFile();

    @CompApiMethod
    public int getVipActivity2FromRecycleBinRenewal();

    @CompApiMethod
    public int getVipActivity2FromCopyJob();

    @CompApiMethod
    public int getVipActivity2FromUploadMemberBanner();

    @CompApiMethod
    public int getVipActivity2FromDeleteDialogFirstTime();

    @CompApiMethod
    public int getVipActivity2FromDeleteDialog();

    @CompApiMethod
    public int getVipActivity2FromSafeBoxSpaceGuide();

    @CompApiMethod
    public int getVipActivity2FromRecycleBinPreDeadline();

    @CompApiMethod
    public int getVipActivity2FromRecycleBinDeadlineDay();

    @CompApiMethod
    public int getVipActivity2ToSvip();

    @CompApiMethod
    public int getVipActivity2ToVip();

    @CompApiMethod
    public int getVipActivity2ToDefault();

    /**
     * Two overloads: this one identifies the origin by the int codes from and description, the
     * next by a single String fromType.
     */
    @CompApiMethod
    public void startVipActivity(Context context, int from, int description);

    @CompApiMethod
    public void startVipActivity(Context context, String fromType);

}
