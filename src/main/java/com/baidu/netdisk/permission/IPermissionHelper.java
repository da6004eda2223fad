package com.baidu.netdisk.permission;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

/**
 * PermissionHelperFactory picks the implementation by SDK level. Request code 1 is used for the
 * system permission dialog and 2 for the settings screen. Only matching codes produce
 * per-permission callbacks. setPermissionList decides which permissions checkAfterSettings reports
 * on. Below API 23, everything counts as granted and isBatteryOptimizationIgnored is always true.
 * Filter methods return empty arrays for empty input.
 */
public interface IPermissionHelper {
    /**
     * 打开权限设置界面
     * @param activity activity
     * @param deniedPermissions 已拒绝的权限
     */
    void openPermissionSettings(@NonNull Activity activity, @NonNull String[] deniedPermissions);

    /**
     * 权限申请回调函数
     * @param activity activity
     * @param requestCode request code
     * @param permissions 申请的权限组
     * @param grantResults 权限申请后结果
     */
    void handleRequestResult(@NonNull Activity activity, int requestCode, @NonNull String[] permissions,
                             @NonNull int[] grantResults);

    /**
     * 申请权限
     * @param activity activity
     * @param permissions 申请的权限全集
     */
    void requestPermissions(@NonNull Activity activity, @NonNull String[] permissions);

    /**
     * 权限是否获得
     * @param context context
     * @param permission 权限
     * @return true：同意 false：未同意
     */
    boolean isPermissionGranted(@NonNull Context context, @NonNull String permission);

    /**
     * 权限是否拒绝
     * @param context context
     * @param permission 权限
     * @return true：拒绝 false：未拒绝
     */
    boolean isPermissionDenied(@NonNull Context context, @NonNull String permission);

    /**
     * 设置界面返回之后进行权限检查
     * @param activity activity
     * @param requestCode request code
     */
    void checkAfterSettings(@NonNull Activity activity, int requestCode);

    /**
     * 设置待回调的权限列表
     * @param permissionList 权限列表
     */
    void setPermissionList(@NonNull String[] permissionList);

    /**
     * 判断电池优化设置是否有被忽略
     * @param context
     * @return true：成功 false：失败
     */
    boolean isBatteryOptimizationIgnored(@NonNull Context context);

    /**
     * 过滤出已拒绝的权限
     * @param context
     * @param permissions 申请的权限全集
     * @return 已拒绝权限
     */
    String[] filterDeniedPermissions(@NonNull Context context, @NonNull String[] permissions);

    /**
     * 过滤出已允许的权限
     * @param context
     * @param permissions 申请的权限全集
     * @return 已允许权限
     */
    String[] filterGrantedPermissions(@NonNull Context context, @NonNull String[] permissions);

    /**
     * 是否所有的权限都允许了
     * @param context
     * @param permissions 申请的权限全集
     * @return true：允许 false：否决
     */
    boolean areAllPermissionsGranted(@NonNull Context context, @NonNull String[] permissions);

    /**
     * 是否需要显示权限申请解释
     * @param activity
     * @param permission
     * @return true：需要展示 false：暂不需要展示
     */
    boolean shouldShowRequestRationale(@NonNull Activity activity, @NonNull String permission);
}
