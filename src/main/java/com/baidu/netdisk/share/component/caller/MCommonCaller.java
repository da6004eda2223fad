/*
 * Static bridge to MCommonApi, looked up from the CommunicationHub API factory on every call. When
 * the lookup yields null, void methods do nothing, the Intent getter returns null and boolean
 * queries return false. A missing implementation therefore reads as not a share task, permissions
 * not all granted, or request not made. Arguments are forwarded in the same order, without checks.
 */
package com.baidu.netdisk.share.component.caller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

import java.util.ArrayList;

public final class MCommonCaller {


    /**
     * @see MCommonApi#completeTaskScore(Context, String)
     */
    public static void completeTaskScore(Context context, String taskType) {
        // ShareTaskManager.completeShareTask calls this with the application context and a
        // non-empty task type.
        MCommonApi api = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (null != api) {
            api.completeTaskScore(context, taskType);
        }
    }

    /**
     * @see MCommonApi#getRichMediaPopupActivityStartIntent(Activity, String)
     */
    public static Intent getRichMediaPopupActivityStartIntent(Activity activity, String from) {
        MCommonApi api = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        // Callers must handle a null Intent, which is what comes back when no MCommonApi is
        // available.
        return null != api ? api.getRichMediaPopupActivityStartIntent(activity, from) : null;
    }


    /**
     * @see MCommonApi#isShareTask(String)
     */
    public static boolean isShareTask(String taskType) {
        MCommonApi api = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        // With no API this answers false, the same as the API answering false.
        return null != api ? api.isShareTask(taskType) : false;
    }



    /**
     * @see MCommonApi#reportTaskStatusToServer(Context, ResultReceiver, long, String, int, int)
     */
    public static void reportTaskStatusToServer(Context context, ResultReceiver resultReceiver,
                                                long duration, String type, int status, int errorCode) {
        MCommonApi api = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (null != api) {
            // This wrapper returns nothing. resultReceiver is handed over as is, and with no API
            // nothing calls it from here.
            api.reportTaskStatusToServer(context,resultReceiver,duration,type,status,errorCode);
        }
    }


    /**
     * @see MCommonApi#isAllPermissionGranted(Activity , String[])
     */
    public static boolean isAllPermissionGranted(Activity activity, String[] permissions) {
        MCommonApi api = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        // The false fallback means that, without an API, callers see the permissions as not
        // granted.
        return null != api ? api.isAllPermissionGranted(activity, permissions) : false;
    }


    /**
     * @see MCommonApi#requesetpermissions(Activity , String[], int)
     */
    public static boolean requesetpermissions(Activity activity, String[] permissions, int requestCode) {
        MCommonApi api = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        // Uses the same false fallback: with no API no permission request is made and the caller
        // gets false.
        return null != api ? api.requesetpermissions(activity, permissions, requestCode) : false;
    }


    /**
     * @see MCommonApi#shareByLink(Context, ResultReceiver, ArrayList, int, int)
     */
    public static void shareByLink(Context context, ResultReceiver resultReceiver, ArrayList<String> uuids, int expiredType, int resultReceiver1) {
        MCommonApi api = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (null != api) {
            // The trailing int named resultReceiver1 is forwarded as the last argument, after
            // expiredType.
            api.shareByLink(context,resultReceiver,uuids,expiredType,resultReceiver1);
        }
    }

    /**
     * @see MCommonApi#shareBySerect(Context, ResultReceiver, ArrayList, int, String, int, int)
     */
    public static void shareBySerect(Context context, ResultReceiver resultReceiver, ArrayList<String> uuids, int shareType, String passwd, int period, int resultReceiver1) {
        MCommonApi api = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (null != api) {
            // Arguments keep their order: uuids, shareType, passwd, period, then resultReceiver1.
            // passwd is passed through unchanged.
            api.shareBySerect(context,resultReceiver,uuids,shareType,passwd,period,resultReceiver1);
        }
    }
}
