/*
 * Implements the permission queries that the version-specific helpers share. Each
 * single-permission check asks ActivityCompat and logs the answer, and the array filters and the
 * all-granted test are built on those single checks. Subclasses add the request and settings
 * handling, using the callback and the PermissionNavigator held in the protected fields. Because
 * the filters call isPermissionDenied and isPermissionGranted, a subclass that overrides those
 * also changes what the filters return.
 */
package com.baidu.netdisk.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPermissionHelper implements IPermissionHelper {

    private static final String TAG = "AbstractPermissionHelper";

    /**
     * May be null, because the factory's default helper passes null, so subclasses test it before
     * calling it.
     */
    protected OnPermissionCallback callback;
    protected PermissionNavigator navigator;

    public AbstractPermissionHelper(@NonNull OnPermissionCallback callback) {
        this.callback = callback;
        this.navigator = new PermissionNavigator();
    }

    @Override
    public boolean isPermissionDenied(@NonNull Context context, @NonNull String permission) {
        boolean denied = ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
        Logger2.d(TAG, "Permission-NetDisk -> " + permission + " = " + denied);
        return denied;
    }

    @Override
    public String[] filterDeniedPermissions(@NonNull Context context, @NonNull String[] permissions) {
        List<String> denied = new ArrayList<>();

        // An empty input gives an empty array, not null.
        if (permissions.length == 0) {
            return denied.toArray(new String[denied.size()]);
        }

        for (String permission : permissions) {
            if (isPermissionDenied(context, permission)) {
                denied.add(permission);
            }
        }

        return denied.toArray(new String[denied.size()]);
    }

    @Override
    public String[] filterGrantedPermissions(@NonNull Context context, @NonNull String[] permissions) {
        List<String> granted = new ArrayList<>();

        // The null test here returns an empty array for a null input, while
        // filterDeniedPermissions has no such test.
        if (permissions == null || permissions.length == 0) {
            return granted.toArray(new String[granted.size()]);
        }

        for (String permission : permissions) {
            if (isPermissionGranted(context, permission)) {
                granted.add(permission);
            }
        }

        return granted.toArray(new String[granted.size()]);
    }

    @Override
    public boolean isPermissionGranted(@NonNull Context context, @NonNull String permission) {
        boolean granted = ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        Logger2.d(TAG, "Permission-NetDisk -> " + permission + " = " + granted);
        return granted;
    }

    @Override
    public boolean shouldShowRequestRationale(@NonNull Activity activity, @NonNull String permission) {
        boolean isShow = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        Logger2.d(TAG, "Permission-NetDisk -> " + permission + " = " + isShow);
        return isShow;
    }

    @Override
    public boolean areAllPermissionsGranted(@NonNull Context context, @NonNull String[] permissions) {
        // An empty array counts as all granted, since the loop finds nothing denied.
        for (String permission : permissions) {
            if (isPermissionDenied(context, permission)) {
                return false;
            }
        }
        return true;
    }

    protected void openSettings(@NonNull Activity activity) {
        // 2 is the request code that checkAfterSettings in the subclasses tests for when the
        // settings screen returns.
        navigator.openSettings(activity, 2);
    }
}
