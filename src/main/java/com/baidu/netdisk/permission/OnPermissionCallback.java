/*
 * Receives each outcome of a permission request round, from its start to its end by the system
 * dialog or the settings page.
 */
package com.baidu.netdisk.permission;

/**
 * IPermissionHelper 申请权限的结果
 */
public interface OnPermissionCallback {
    /**
     * 新一轮申请开始，清除上一轮的记录
     */
    void onClearCatch();

    void onNoPermissionInManifest(String[] permissions);

    /**
     * 申请前已获得
     */
    void onPermissionPreGranted(String[] permissions);

    /**
     * Granted during this round, as against already held before it.
     */
    void onPermissionGranted(String[] permissions);

    /**
     * 被拒绝，仍可再次申请
     */
    void onPermissionDeclined(String[] permissions);

    /**
     * 被拒绝且不再询问，只能到设置页打开
     */
    void onPermissionReallyDeclined(String[] permissions);

    /**
     * 系统权限申请结束
     */
    void onRequestDoneByApi();

    /**
     * 从设置页返回，检查结束
     */
    void onRequestDoneBySetting();
}
