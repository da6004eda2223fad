/*
 * Handles the permission flow on Android versions below 6.0, where permissions are granted at
 * install time. Every permission is treated as granted, no system dialog is shown, and battery
 * optimization is reported as ignored. requestPermissions reports each permission at once and
 * finishes with onRequestDoneByApi, while openPermissionSettings only opens the settings screen.
 */
package com.baidu.netdisk.permission;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;

import java.util.Arrays;

public class PermissionHelperUnderM extends AbstractPermissionHelper {

    public PermissionHelperUnderM(@NonNull OnPermissionCallback callback) {
        super(callback);
    }

    @Override
    public void openPermissionSettings(@NonNull Activity activity, @NonNull String[] deniedPermissions) {
        Logger2.d("PermissionHelperUnderM", "Permission-NetDisk -> " + Arrays.toString(deniedPermissions));
        openSettings(activity);
    }

    @Override
    public void setPermissionList(String[] permissionList) {
        //android6.0以下不需要permissionList
    }

    @Override
    public boolean isBatteryOptimizationIgnored(@NonNull Context context) {
        // Reported as ignored, so the factory's isInBatteryOptimization returns false on these
        // versions.
        return true;
    }
    
    @Override
    public void checkAfterSettings(@NonNull Activity activity, int requestCode) {
        // Returning from settings with code 2 only ends the flow; nothing is re-checked, since
        // this helper keeps no permission list.
        if (requestCode == 2) {
            if (callback != null) {
                callback.onRequestDoneBySetting();
            }
        }
    }

    @Override
    public void requestPermissions(@NonNull Activity activity, @NonNull String[] permissions) {
        Logger2.d("PermissionHelperUnderM", "Permission-NetDisk -> " + Arrays.toString(permissions));

        if (callback != null) {
            callback.onClearCatch();
        }

        // Each permission is reported on its own with a one-element array, and onRequestDoneByApi
        // follows once all of them are reported.
        for (String permission : permissions) {
            if (navigator.isInManifest(permission, activity)) {
                if (isPermissionDenied(activity, permission)) {
                    if (callback != null) {
                        callback.onPermissionDeclined(new String[]{permission});
                    }
                } else {
                    if (callback != null) {
                        callback.onPermissionPreGranted(new String[]{permission});
                    }
                }
            } else {
                if (callback != null) {
                    callback.onNoPermissionInManifest(new String[]{permission});
                }
            }
        }

        if (callback != null) {
            callback.onRequestDoneByApi();
        }
    }

    @Override
    public void handleRequestResult(@NonNull Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // do nothing
    }

    @Override
    public boolean isPermissionGranted(Context context, String permission) {
        // This override also makes the inherited filterGrantedPermissions return every permission
        // it is given.
        return true;
    }

    @Override
    public boolean isPermissionDenied(Context context, String permission) {
        return false;
    }
}
