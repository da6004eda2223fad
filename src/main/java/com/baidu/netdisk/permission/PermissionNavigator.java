/*
 * Checks whether this app's package declares a permission, and opens this app's page in system
 * settings. isInManifest scans the requested permissions of the package. Both openSettings forms
 * build the same application-details Intent with a package: URI, and one of them asks for a result
 * under a request code.
 */
package com.baidu.netdisk.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;

/**
 * 应用声明的权限，以及打开本应用的系统设置页
 */
public class PermissionNavigator {
    private static final String TAG = "PermissionNavigator";

    /**
     * @return 权限是否在 AndroidManifest 中声明
     */
    public boolean isInManifest(String permission, Context context) {
        // If the package lookup fails, the error is logged and the answer is false.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            // The array can be null; that case is treated as not declared.
            if (info.requestedPermissions != null) {
                for (String requested : info.requestedPermissions) {
                    // Exact, case-sensitive match on the full name, such as
                    // android.permission.READ_SMS.
                    if (requested.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.e(TAG, e.getMessage(), e);
        }
        return false;
    }

    /**
     * 打开设置页，返回时以 requestCode 回到 activity
     */
    public void openSettings(Activity activity, int requestCode) {
        activity.startActivityForResult(settingsIntent(activity), requestCode);
    }

    /**
     * Started without a request code, so the activity gets no result when the user returns.
     */
    public void openSettings(Activity activity) {
        activity.startActivity(settingsIntent(activity));
    }

    private static Intent settingsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }
}
