/*
 * Every public method here ends in one of two paths: a check through hasPermission, or a request
 * through the three-argument requestPermissions, which checks first and starts
 * PermissionDialogActivity only when something is missing. The other names are aliases side by
 * side, so checkPermission, requestPermissionIfNeeded and requestPermission behave the same. A
 * request needs mContext to be an Activity, since the result comes back to that activity under the
 * request code.
 */
package com.baidu.netdisk.ui.permission.presenter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.permission.IPermission;
import com.baidu.netdisk.permission.IPermissionHelper;
import com.baidu.netdisk.permission.PermissionHelperFactory;
import com.baidu.netdisk.ui.permission.view.PermissionDialogActivity;

/**
 * 权限检查与申请。申请时打开 PermissionDialogActivity，结果以请求码 1000（或指定的请求码）回到页面的 onActivityResult。
 * callerStatus 表示申请来自哪个功能。
 */
public class PermissionPresenter {
    private static final String TAG = "PermissionPresenter";

    private final Context mContext;

    /**
     * Built once per presenter from the default factory, and every call passes mContext in;
     * PermissionDialogActivity instead builds its own helper with createHelper.
     */
    private final IPermissionHelper mHelper = PermissionHelperFactory.createDefaultHelper();

    public PermissionPresenter(@NonNull Context context) {
        mContext = context;
    }

    /**
     * @return 是否已全部获得
     */
    public boolean hasPermission(String[] permissions) {
        return mHelper.areAllPermissionsGranted(mContext, permissions);
    }

    public boolean hasPermissions(String[] permissions) {
        return hasPermission(permissions);
    }

    public boolean isAllPermissionGranted(String[] permissions) {
        return hasPermission(permissions);
    }

    public boolean isPermissionDeclined(String permission) {
        return mHelper.isPermissionDenied(mContext, permission);
    }

    /**
     * 有未获得的权限时申请
     *
     * @return true 表示发起了申请，结果以请求码 1000 返回；false 表示已全部获得
     */
    public boolean requestPermission(String[] permissions, int callerStatus) {
        return requestPermissions(permissions, callerStatus, PermissionDialogActivity.REQUEST_CODE);
    }

    public boolean requestPermissions(String[] permissions, int callerStatus) {
        return requestPermission(permissions, callerStatus);
    }

    /**
     * 结果以 requestCode 返回
     */
    public boolean requestPermissions(String[] permissions, int callerStatus, int requestCode) {
        // Nothing is missing, so no screen starts and false tells the caller it may go on.
        if (hasPermission(permissions)) {
            return false;
        }
        // startActivityForResult needs an Activity; with any other Context only a warning is
        // logged, and the call still returns true.
        if (!(mContext instanceof Activity)) {
            Logger2.w(TAG, "no activity to request permissions from");
            return true;
        }
        PermissionDialogActivity.startPermissionDialogActivity((Activity) mContext, permissions, callerStatus,
                requestCode);
        return true;
    }

    public boolean requestPermissionIfNeeded(String[] permissions, int callerStatus) {
        return requestPermission(permissions, callerStatus);
    }

    /**
     * 申请基础权限（存储、手机状态）
     *
     * @return true 表示发起了申请
     */
    public boolean requestBasePermissions() {
        // Uses caller status 0 and the default request code 1000.
        return requestPermission(IPermission.PERMISSION_GROUP, 0);
    }

    /**
     * @return true 表示有未获得的权限，已发起申请（调用方就此停下）；false 表示已全部获得
     */
    public boolean checkPermission(String[] permissions, int callerStatus) {
        // Despite the name this starts a request when anything is missing: with one of two
        // permissions denied it opens PermissionDialogActivity and returns true.
        return requestPermission(permissions, callerStatus);
    }

    public boolean checkPermissions(String[] permissions, int callerStatus) {
        return checkPermission(permissions, callerStatus);
    }

    public boolean checkPermissionGroup(String[] permissions, int callerStatus) {
        return checkPermission(permissions, callerStatus);
    }
}
