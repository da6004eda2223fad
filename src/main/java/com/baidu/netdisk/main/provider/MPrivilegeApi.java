/*
 * Exposes privilege guides, VIP purchase screens and runtime-permission requests to other
 * components. Each call either builds a fresh PrivilegeChangedGuideHelper or PermissionPresenter
 * or calls a static starter, so nothing is kept between calls. The getters with no arguments
 * return fixed byte or int codes, each named after the screen or helper it goes with.
 */
package com.baidu.netdisk.main.provider;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;

import com.baidu.netdisk.account.IPrivilegeChangedGuideCallback;
import com.baidu.netdisk.account.PrivilegeChangedGuideHelper;
import com.baidu.netdisk.account.ui.PrivilegeChangedGuideActivity;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.permission.IPermission;
import com.baidu.netdisk.ui.permission.presenter.PermissionPresenter;
import com.baidu.netdisk.ui.vip.VipActivity;

import java.util.HashSet;

@Keep
@Provider(value ="com.baidu.netdisk.main.provider.MPrivilegeApi")
public class  MPrivilegeApi {

    /**
     * Privilege-type codes returned by the two getPrivilegeChangedGuideActivity2Is getters; they
     * are bytes to match the HashSet<Byte> privilege sets and the byte extra taken elsewhere in
     * this class.
     */
    private static final byte PRIVILEGE_CHANGED_TYPE_IS_VIP = 1;
    private static final byte PRIVILEGE_CHANGED_TYPE_IS_SVIP = 2;

    /**
     * Returned by getPrivilegeChangedGuideHelper2GuideResultFinish.
     */
    private static final int PRIVILEGE_CHANGED_RESULT_FINISH = 1;

    /**
     * Like the VIP variant below, this uses a throwaway helper per call and passes requestCode
     * through unchanged.
     */
    @CompApiMethod
    public void toPrivilegeChangedGuideHelperSvipPay(Activity activity, int requestCode) {
        new PrivilegeChangedGuideHelper().startSvipPay(activity, requestCode);
    }

    @CompApiMethod
    public void toPrivilegeChangedGuideHelperVipPay(Activity activity, int requestCode) {
        new PrivilegeChangedGuideHelper().startVipPay(activity, requestCode);
    }

    /**
     * The result is whatever showUploadGuide reports. The helper is not kept, so callback is the
     * only link back to the caller once the guide is up.
     */
    @CompApiMethod
    public boolean showPrivilegeChangedGuideHelperUploadGuide(HashSet<Byte> privilege, boolean isLocalPhoto,
            IPrivilegeChangedGuideCallback callback) {
        return new PrivilegeChangedGuideHelper().showUploadGuide(privilege, isLocalPhoto, callback);
    }

    @CompApiMethod
    public void startVipActivity(Context context, int fromNum, int savePath) {
        VipActivity.startActivity(context, fromNum, savePath);
    }

    @CompApiMethod
    public void startVipActivity(Context context, String messageObj) {
        VipActivity.startActivity(context, messageObj);
    }

    @CompApiMethod
    public void requestPermissionPresenterBasePermissions(Activity activity) {
        new PermissionPresenter(activity).requestBasePermissions();
    }

    /**
     * Besides checking, this method acts. When CAMERA has been declined, it asks for CAMERA again
     * through a second presenter instance and returns true; otherwise it requests nothing and
     * returns false. The values 6 and 100 go to requestPermissions unchanged.
     */
    @CompApiMethod
    public boolean isPermissionPresenterPermissionDeclined(Activity activity) {
        if (new PermissionPresenter(activity).isPermissionDeclined(Manifest.permission.CAMERA)) {
            new PermissionPresenter(activity).requestPermissions(new String[]{Manifest.permission.CAMERA}, 6, 100);
            return true;
        } else {
            return false;
        }
    }

    @CompApiMethod
    public final void startUploadDialogActivity(Activity fragment, HashSet<Byte> privileges, IPrivilegeChangedGuideCallback callback) {
        PrivilegeChangedGuideActivity.startUploadDialogActivity(fragment, privileges, callback);
    }

    /**
     * Opens the safe-box variant of the privilege dialog; despite its name, the parameter fragment
     * can be any Context.
     */
    @CompApiMethod
    public final void startPrivilegeChangedGuideActivity(Context fragment, byte extra) {
        PrivilegeChangedGuideActivity.startSafeBoxPrivilegeDialogActivity(fragment, extra);
    }

    /**
     * The result comes straight from checkPermissionGroup; 11 is passed through as is.
     */
    @CompApiMethod
    public boolean isPermissionGroupPermission(Activity activity) {
        return new PermissionPresenter(activity).checkPermissionGroup(IPermission.PERMISSION_GROUP, 11);
    }

    @CompApiMethod
    public byte getPrivilegeChangedGuideActivity2IsSvip() {
        return PRIVILEGE_CHANGED_TYPE_IS_SVIP;
    }

    @CompApiMethod
    public byte getPrivilegeChangedGuideActivity2IsVip() {
        return PRIVILEGE_CHANGED_TYPE_IS_VIP;
    }

    /**
     * The VipActivity codes from here down are literals with no backing field, so changing one
     * here changes what every caller of that getter receives; -1 from getVipActivity2ToDefault is
     * the only negative one.
     */
    @CompApiMethod
    public int getVipActivity2ToVip() {
        return 131;
    }

    @CompApiMethod
    public int getVipActivity2ToSvip() {
        return 132;
    }

    @CompApiMethod
    public int getVipActivity2FromCopyJob() {
        return 86;
    }

    @CompApiMethod
    public int getVipActivity2FromDeleteDialog() {
        return 26;
    }

    @CompApiMethod
    public int getVipActivity2FromDeleteDialogFirstTime() {
        return 27;
    }

    @CompApiMethod
    public int getVipActivity2FromRecycleBinRenewal() {
        return 28;
    }

    @CompApiMethod
    public int getVipActivity2FromRecycleBinPreDeadline() {
        return 29;
    }

    @CompApiMethod
    public int getVipActivity2FromRecycleBinDeadlineDay() {
        return 30;
    }

    @CompApiMethod
    public int getVipActivity2FromUploadMemberBanner() {
        return 75;
    }

    @CompApiMethod
    public int getVipActivity2FromRecycleBinRecycleFile() {
        return 79;
    }

    @CompApiMethod
    public int getVipActivity2FromSafeBoxSpaceGuide() {
        return 304;
    }

    @CompApiMethod
    public int getVipActivity2ToDefault() {
        return -1;
    }

    /**
     * Returns PRIVILEGE_CHANGED_RESULT_FINISH, which is 1.
     */
    @CompApiMethod
    public int getPrivilegeChangedGuideHelper2GuideResultFinish() {
        return PRIVILEGE_CHANGED_RESULT_FINISH;
    }

    /**
     * Like the VipActivity codes, 105 is a literal defined only here.
     */
    @CompApiMethod
    public int getPrivilegeChangedGuideHelper2RequestCodeToBeVip() {
        return 105;
    }

}
