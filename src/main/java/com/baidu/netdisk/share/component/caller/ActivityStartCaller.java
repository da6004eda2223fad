/*
 * Static entry points that open screens through an ActivityStartProvider obtained from the
 * CommunicationHub API factory. Each call asks the factory again and forwards its arguments
 * unchanged. When the factory yields no provider, the call silently does nothing, so callers get
 * no sign that no screen was opened.
 */
package com.baidu.netdisk.share.component.caller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

public final class ActivityStartCaller {

    /**
     * @see ActivityStartProvider#openPickShareListActivity(Activity, Bundle, int)
     */
    public static void openPickShareListActivity(Activity activity, Bundle args, int requestCode) {
        // With a null provider the pick list is not started from here, so nothing is started for
        // requestCode.
        ActivityStartProvider api = CommunicationHub.getInstance().getApiFactory().create(ActivityStartProvider.class);
        if (null != api) {
            api.openPickShareListActivity(activity, args, requestCode);
        }
    }

    /**
     * @see ActivityStartProvider#openInnerActivity(Context, Intent)
     */
    public static void openInnerActivity(Context context, Intent intent) {
        ActivityStartProvider api = CommunicationHub.getInstance().getApiFactory().create(ActivityStartProvider.class);
        // The intent is handed over as is; without a provider it is dropped.
        if (null != api) {
            api.openInnerActivity(context, intent);
        }
    }


    /**
     * @see ActivityStartProvider#openPermissionDialogActivity(Activity , String[], int)
     */
    public static void openPermissionDialogActivity(Activity activity, String[] permissions, int requestCode) {
        // Without a provider no permission dialog is started, again leaving requestCode unused.
        ActivityStartProvider api = CommunicationHub.getInstance().getApiFactory().create(ActivityStartProvider.class);
        if (null != api) {
            api.openPermissionDialogActivity(activity, permissions, requestCode);
        }
    }
}
