/*
 * Asks an MPrivilegeApi implementation from the CommunicationHub caller factory whether the given
 * activity holds the permission-group permission.
 */
package com.baidu.netdisk.bdreader.main.caller;

import android.app.Activity;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

public final class PermissionGroupCaller {

    public static boolean isPermissionGroupPermission(final Activity activity) {
        // The default is false, so a missing provider is reported the same as a denied permission.
        boolean isPermission = false;
        MPrivilegeApi compProvider = CommunicationHub.getInstance().getCallerFactory().create(MPrivilegeApi.class);
        if (compProvider != null) {
            isPermission = compProvider.isPermissionGroupPermission(activity);
        }
        return isPermission;
    }

}
