/*
 * Static entry points that reach membership, privilege-guide and permission features through an
 * interface instead of a direct reference: every method asks the CommunicationHub singleton's API
 * factory for an MPrivilegeApi and, if one is returned, forwards its arguments unchanged. The
 * class holds no state, so each call repeats the lookup and nothing carries over between calls.
 * When the factory yields null, navigation methods return without doing anything, boolean queries
 * return false, and int and byte queries return -1. Calls can be chained:
 * startVipActivity(context, code, getVipActivity2FromCopyJob()) passes -1 as fromType when the API
 * is missing, but in that case startVipActivity itself also does nothing.
 */
package com.baidu.netdisk.component.filesystem.caller;

import android.app.Activity;
import android.content.Context;

import com.baidu.netdisk.account.IPrivilegeChangedGuideCallback;
import com.baidu.netdisk.component.core.communication.CommunicationHub;

import java.util.HashSet;

/**
 * @classUsage: 特权
 */
public final class PrivilegeCaller {

    /**
     * 跳转到超级会员页面
     *
     * @param inActivity  发起跳转的activity
     * @param requestCode 跳转的requestCode
     */
    public static void toPrivilegeChangedGuideHelperSvipPay(final Activity inActivity, final int requestCode) {
        // The lookup runs on every call rather than once per class. A null result means no
        // MPrivilegeApi is available, so the redirect is skipped silently and a caller waiting in
        // onActivityResult for requestCode gets no result from this call.
        MPrivilegeApi api = CommunicationHub.getInstance().getApiFactory().create(MPrivilegeApi.class);
        if (api != null) {
            api.toPrivilegeChangedGuideHelperSvipPay(inActivity, requestCode);
        }
    }

    /**
     * 跳转到会员页面
     *
     * @param inActivity  发起跳转的activity
     * @param requestCode 跳转的requestCode
     */
    public static void toPrivilegeChangedGuideHelperVipPay(final Activity inActivity, final int requestCode) {
        // Same guarded forwarding as the super-member redirect above; only the target method on
        // MPrivilegeApi differs.
        MPrivilegeApi api = CommunicationHub.getInstance().getApiFactory().create(MPrivilegeApi.class);
        if (api != null) {
            api.toPrivilegeChangedGuideHelperVipPay(inActivity, requestCode);
        }
    }

    /**
     * 显示上传的特权引导，不可用时返回false
     */
    public static boolean showPrivilegeChangedGuideHelperUploadGuide(final HashSet<Byte> needPrivilegeFuncIds,
                                                                     final boolean isBatch,
                                                                     final IPrivilegeChangedGuideCallback iPrivilegeChangedGuideCallback) {
        // needPrivilegeFuncIds and isBatch go to the implementation untouched; neither is read or
        // checked in this layer.
        MPrivilegeApi api = CommunicationHub.getInstance().getApiFactory().create(MPrivilegeApi.class);
        if (api != null) {
            return api.showPrivilegeChangedGuideHelperUploadGuide(needPrivilegeFuncIds, isBatch, iPrivilegeChangedGuideCallback);
        } else {
            // With no API the guide cannot be shown, so false is returned and the callback is
            // never handed on, meaning it receives no call from this path.
            return false;
        }
    }

    /**
     * 返回升级为会员的请求码，不可用时返回-1
     */
    public static int getPrivilegeChangedGuideHelper2RequestCodeToBeVip() {
        // The request code comes from the implementation rather than from a constant here, so it
        // is only meaningful for matching onActivityResult codes while the API is available.
        MPrivilegeApi api = CommunicationHub.getInstance().getApiFactory().create(MPrivilegeApi.class);
        if (api != null) {
            return api.getPrivilegeChangedGuideHelper2RequestCodeToBeVip();
        } else {
            // -1 marks the API as unavailable, so a result code compared against it matches only a
            // literal -1.
            return -1;
        }
    }

    /**
     * 返回引导结束的结果码，不可用时返回-1
     */
    public static int getPrivilegeChangedGuideHelper2GuideResultFinish() {
        // Like the request code above, the finish result code is fetched from the implementation
        // on each call instead of being defined in this class.
        MPrivilegeApi api = CommunicationHub.getInstance().getApiFactory().create(MPrivilegeApi.class);
        if (api != null) {
            return api.getPrivilegeChangedGuideHelper2GuideResultFinish();
        } else {
            return -1;
        }
    }

    /**
     * 跳转到会员页面
     *
     * @param inActivity context
     * @param requestCode 请求码
     * @param fromType 来源类型
     */
    public static void startVipActivity(final Context inActivity, final int requestCode, int fromType) {
        // The Context is forwarded as given with requestCode and fromType; fromType can be
        // produced by the getVipActivity2From* getters in this class.
        MPrivilegeApi api = CommunicationHub.getInstance().getApiFactory().create(MPrivilegeApi.class);
        if (api != null) {
            api.startVipActivity(inActivity, requestCode, fromType);
        }
    }

    /**
     * 会员页面来源类型：拷贝文件
     */
    public static int getVipActivity2FromCopyJob() {
        // Each from-type getter fetches its value from the implementation; none is defined as a
        // constant here.
        MPrivilegeApi api = CommunicationHub.getInstance().getApiFactory().create(MPrivilegeApi.class);
        if (api != null) {
            return api.getVipActivity2FromCopyJob();
        } else {
            // All from-type and to-type getters share this -1 fallback, so when the API is missing
            // their results cannot be told apart.
            return -1;
        }
    }

    /**
     * 会员页面来源类型：回收站续期
     */
    public static int getVipActivity2FromRecycleBinRenewal() {
        // Follows the same lookup-then-forward pattern as the copy-job from-type, with -1 when
        // unavailable.
        MPrivilegeApi api = CommunicationHub.getInstance().getApiFactory().create(MPrivilegeApi.class);
        if (api != null) {
            return api.getVipActivity2FromRecycleBinRenewal();
        } else {
            return -1;
        }
    }

    /**
     * 会员页面来源类型：删除弹窗
     */
    public static int getVipActivity2FromDeleteDialog() {
        MPrivilegeApi api = CommunicationHub.getInstance().getApiFactory().create(MPrivilegeApi.class);
        if (api != null) {
            return api.getVipActivity2FromDeleteDialog();
        } else {
            return -1;
        }
    }

    /**
     * 会员页面来源类型：上传会员横幅
     */
    public static int getVipActivity2FromUploadMemberBanner() {
        MPrivilegeApi api = CommunicationHub.getInstance().getApiFactory().create(MPrivilegeApi.class);
        if (api != null) {
            return api.getVipActivity2FromUploadMemberBanner();
        } else {
            return -1;
        }
    }

    /**
     * 会员页面来源类型：回收站恢复文件
     */
    public static int getVipActivity2FromRecycleBinRecycleFile() {
        MPrivilegeApi api = CommunicationHub.getInstance().getApiFactory().create(MPrivilegeApi.class);
        if (api != null) {
            return api.getVipActivity2FromRecycleBinRecycleFile();
        } else {
            return -1;
        }
    }

    /**
     * 会员页面来源类型：回收站即将过期
     */
    public static int getVipActivity2FromRecycleBinPreDeadline() {
        // Same pattern as the other recycle-bin from-types; only the MPrivilegeApi method called
        // differs.
        MPrivilegeApi api = CommunicationHub.getInstance().getApiFactory().create(MPrivilegeApi.class);
        if (api != null) {
            return api.getVipActivity2FromRecycleBinPreDeadline();
        } else {
            return -1;
        }
    }

    /**
     * 会员页面来源类型：回收站过期当天
     */
    public static int getVipActivity2FromRecycleBinDeadlineDay() {
        MPrivilegeApi api = CommunicationHub.getInstance().getApiFactory().create(MPrivilegeApi.class);
        if (api != null) {
            return api.getVipActivity2FromRecycleBinDeadlineDay();
        } else {
            return -1;
        }
    }

    /**
     * 会员页面来源类型：首次删除弹窗
     */
    public static int getVipActivity2FromDeleteDialogFirstTime() {
        MPrivilegeApi api = CommunicationHub.getInstance().getApiFactory().create(MPrivilegeApi.class);
        if (api != null) {
            return api.getVipActivity2FromDeleteDialogFirstTime();
        } else {
            return -1;
        }
    }

    /**
     * 会员页面来源类型：保险箱空间引导
     */
    public static int getVipActivity2FromSafeBoxSpaceGuide() {
        MPrivilegeApi api = CommunicationHub.getInstance().getApiFactory().create(MPrivilegeApi.class);
        if (api != null) {
            return api.getVipActivity2FromSafeBoxSpaceGuide();
        } else {
            return -1;
        }
    }

    /**
     * 会员页面跳转目标：超级会员
     */
    public static int getVipActivity2ToSvip() {
        // To-type getters, unlike the from-type ones above, give the member page's target; they
        // use the same lookup and -1 fallback.
        MPrivilegeApi api = CommunicationHub.getInstance().getApiFactory().create(MPrivilegeApi.class);
        if (api != null) {
            return api.getVipActivity2ToSvip();
        } else {
            return -1;
        }
    }

    /**
     * 会员页面跳转目标：默认
     */
    public static int getVipActivity2ToDefault() {
        MPrivilegeApi api = CommunicationHub.getInstance().getApiFactory().create(MPrivilegeApi.class);
        if (api != null) {
            return api.getVipActivity2ToDefault();
        } else {
            return -1;
        }
    }

    /**
     * 请求基本权限
     *
     * @param inActivity activity
     */
    public static void requestPermissionPresenterBasePermissions(final Activity inActivity) {
        // Returns nothing, so when the API is missing the permission request is skipped and the
        // caller cannot detect that from this method.
        MPrivilegeApi api = CommunicationHub.getInstance().getApiFactory().create(MPrivilegeApi.class);
        if (api != null) {
            api.requestPermissionPresenterBasePermissions(inActivity);
        }
    }

    /**
     * 权限是否被拒绝，不可用时返回false
     */
    public static boolean isPermissionPresenterPermissionDeclined(Activity inActivity) {
        MPrivilegeApi api = CommunicationHub.getInstance().getApiFactory().create(MPrivilegeApi.class);
        if (api != null) {
            return api.isPermissionPresenterPermissionDeclined(inActivity);
        } else {
            // false when unavailable reads the same as an implementation answer of false, so a
            // missing API cannot be distinguished from that answer here.
            return false;
        }
    }

    /**
     * 判断权限组权限，不可用时返回false
     */
    public static boolean isPermissionGroupPermission(Activity inActivity) {
        MPrivilegeApi api = CommunicationHub.getInstance().getApiFactory().create(MPrivilegeApi.class);
        if (api != null) {
            return api.isPermissionGroupPermission(inActivity);
        } else {
            // Same false fallback as the declined-permission query, with the same ambiguity for
            // callers.
            return false;
        }
    }

    /**
     * 跳转到上传提示页面 UploadDialogActivity
     *
     * @param needPrivilegeFuncIds 触发特权引导的功能id
     * @param iPrivilegeChangedGuideCallback 引导弹窗回调
     */
    public static void startUploadDialogActivity(final Activity fragmentActivity, final HashSet<Byte> needPrivilegeFuncIds, final IPrivilegeChangedGuideCallback iPrivilegeChangedGuideCallback) {
        // The Activity, the function-id set and the callback are forwarded as one call; with no
        // API the callback is never handed on.
        MPrivilegeApi api = CommunicationHub.getInstance().getApiFactory().create(MPrivilegeApi.class);
        if (api != null) {
            api.startUploadDialogActivity(fragmentActivity, needPrivilegeFuncIds, iPrivilegeChangedGuideCallback);
        }
    }

    /**
     * 跳转到特权变化引导页面
     */
    public static void startPrivilegeChangedGuideActivity(Context inActivity, byte autoTriggerFuncId) {
        // autoTriggerFuncId is a byte and is forwarded as is to the implementation.
        MPrivilegeApi api = CommunicationHub.getInstance().getApiFactory().create(MPrivilegeApi.class);
        if (api != null) {
            api.startPrivilegeChangedGuideActivity(inActivity, autoTriggerFuncId);
        }
    }

    /**
     * 特权变化引导页面参数：会员，不可用时返回-1
     */
    public static byte getPrivilegeChangedGuideActivity2IsVip() {
        MPrivilegeApi api = CommunicationHub.getInstance().getApiFactory().create(MPrivilegeApi.class);
        if (api != null) {
            return api.getPrivilegeChangedGuideActivity2IsVip();
        } else {
            // -1 is an int literal, but as a compile-time constant within byte range it narrows to
            // byte without a cast.
            return -1;
        }
    }

    /**
     * 特权变化引导页面参数：超级会员，不可用时返回-1
     */
    public static byte getPrivilegeChangedGuideActivity2IsSvip() {
        MPrivilegeApi api = CommunicationHub.getInstance().getApiFactory().create(MPrivilegeApi.class);
        if (api != null) {
            return api.getPrivilegeChangedGuideActivity2IsSvip();
        } else {
            return -1;
        }
    }
}
