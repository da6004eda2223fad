/*
 * Runs the runtime-permission flow for Android 6.0 and later. requestPermissions reports
 * permissions that are already granted or absent from the manifest at once, and asks the system
 * only for the rest with request code 1. handleRequestResult then sorts the system's answers into
 * granted, declined and really declined. openPermissionSettings stores the denied permissions in
 * permissionList and opens settings with request code 2, and checkAfterSettings re-checks that
 * list when the screen returns.
 */
package com.baidu.netdisk.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionHelperOnM extends AbstractPermissionHelper {

    /**
     * Permissions to re-check after the settings screen. It is filled by openPermissionSettings or
     * setPermissionList and read by checkAfterSettings, so one of the first two must run before
     * the settings screen returns.
     */
    private List<String> permissionList = new ArrayList<>();

    public PermissionHelperOnM(@NonNull OnPermissionCallback callback) {
        super(callback);
    }

    @Override
    public void openPermissionSettings(@NonNull Activity activity, @NonNull String[] deniedPermissions) {
        Logger2.d("PermissionHelperOnM", "Permission-NetDisk -> " + Arrays.toString(deniedPermissions));

        if (callback != null) {
            callback.onClearCatch();
        }

        permissionList.clear();
        permissionList.addAll(Arrays.asList(deniedPermissions));

        openSettings(activity);
     }

    @Override
    public void setPermissionList(@NonNull String[] permissionList) {
        this.permissionList.clear();
        // A null array just leaves the list empty.
        if (permissionList != null) {
            this.permissionList.addAll(Arrays.asList(permissionList));
        }
    }

    @Override
    public void checkAfterSettings(@NonNull Activity activity, int requestCode) {
        // Only the code used by openSettings triggers the per-permission report. Any other code
        // goes straight to onRequestDoneBySetting.
        if (requestCode == 2) {
            if (callback != null) {
                callback.onClearCatch();

                for (String permission : permissionList) {
                    if (navigator.isInManifest(permission, activity)) {
                        if (isPermissionDenied(activity, permission)) {
                            // A denied permission with no rationale to show is reported as really
                            // declined, and one with a rationale due as plain declined. Each
                            // permission gets its own callback with a one-element array.
                            if (!shouldShowRequestRationale(activity, permission)) {
                                callback.onPermissionReallyDeclined(new String[]{permission});
                            } else {
                                callback.onPermissionDeclined(new String[]{permission});
                            }
                        } else {
                            callback.onPermissionGranted(new String[]{permission});
                        }
                    } else {
                        callback.onNoPermissionInManifest(new String[]{permission});
                    }
                }
            }
        }

        if (callback != null) {
            callback.onRequestDoneBySetting();
        }
    }

    @Override
    public void requestPermissions(@NonNull Activity activity, @NonNull String[] permissions) {
        Logger2.d("PermissionHelperOnM", "Permission-NetDisk -> " + Arrays.toString(permissions));

        if (callback != null) {
            callback.onClearCatch();
        }

        requestUngrantedPermissions(activity, permissions);
    }

    private void requestUngrantedPermissions(@NonNull Activity activity, @NonNull String[] permissions) {
        List<String> denied = new ArrayList<>();

        for (String permission : permissions) {
            // Example: for [A, B, C] where A is granted, B is missing from the manifest and C is
            // denied, A gets onPermissionPreGranted, B gets onNoPermissionInManifest, and only [C]
            // is sent to the system.
            if (navigator.isInManifest(permission, activity)) {
                if (isPermissionDenied(activity, permission)) {
                    denied.add(permission);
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

        if (!denied.isEmpty()) {
            ActivityCompat.requestPermissions(activity,
                    denied.toArray(new String[denied.size()]), 1);

        } else { // all of them have permission
            if (callback != null) {
                callback.onRequestDoneByApi();
            }
        }
    }

    @Override
    public void handleRequestResult(@NonNull Activity activity, int requestCode, @NonNull String[] permissions,
                                    @NonNull int[] grantResults) {
        Logger2.d("PermissionHelperOnM", "onRequestPermissionsResult");

        if (requestCode == 1) {
            if (areAllGranted(grantResults)) {
                // all granted, do something

                if (callback != null) {
                    callback.onPermissionGranted(permissions);
                }

            } else {
                // rejected some, ask user again what next

                String[] denied = filterDeniedPermissions(activity, permissions);
                List<String> deniedBut2Ask = new ArrayList<>();
                List<String> deniedAndDoNotAsk = new ArrayList<>();

                for (String deniedPermission : denied) {
                    if (deniedPermission != null) {
                        if (!shouldShowRequestRationale(activity, deniedPermission)) {
                            deniedAndDoNotAsk.add(deniedPermission);
                        } else {
                            deniedBut2Ask.add(deniedPermission);
                        }
                    }
                }

                // Both lists are passed even when empty, so the callback can receive zero-length
                // arrays.
                if (callback != null) {
                    callback.onPermissionDeclined(deniedBut2Ask.toArray(new String[deniedBut2Ask.size()]));
                    callback.onPermissionReallyDeclined(deniedAndDoNotAsk.toArray
                            (new String[deniedAndDoNotAsk.size()]));
                }
            }
        }

        // Runs for any request code, including results that don't use this helper's code 1.
        if (callback != null) {
            callback.onRequestDoneByApi();
        }
    }

    private boolean areAllGranted(@NonNull int[] grantResults) {
        // An empty result array counts as not all granted, so it takes the declined branch.
        if (grantResults == null || grantResults.length < 1) {
            return false;
        }

        for (int result : grantResults) {
            // 0 is PackageManager.PERMISSION_GRANTED, so any other value counts as a denial.
            if (result != 0) {
                return false;
            }
        }

        return true;
    }

    @TargetApi(23)
    @Override
    public boolean isBatteryOptimizationIgnored(@NonNull Context context) {
        // "power" is the name of the power-manager system service.
        PowerManager powerManager = (PowerManager) context.getSystemService("power");
        final boolean result = powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
        // The statistics record is sent on a new thread so the caller is not blocked, and only a
        // positive result is recorded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 数据统计, 已经加入到白名单
                if (result) {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                            "netdisk_success_add_doze_white_list");
                }
            }
        }).start();
          // result = true表示加入了白名单
        Logger2.d("PermissionHelperOnM", "Permission-NetDisk -> isIgnoringBatteryOptimizations = " + result);
        return result;
    }
}
