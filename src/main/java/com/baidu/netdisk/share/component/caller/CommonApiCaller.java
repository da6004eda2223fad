/*
 * Static forwarders that look up an MCommonApi implementation through Communication's factory and
 * pass each call to it with the arguments unchanged. Every method calls the factory's create on
 * each invocation instead of keeping an instance, so the class holds no state and its methods can
 * be called in any order. When create returns null, the call is skipped: void methods do nothing,
 * getRichMediaPopupActivityStartIntent returns null, and the three boolean methods return false.
 */
package com.baidu.netdisk.share.component.caller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.component.core.communication.Communication;

import java.util.ArrayList;

public final class CommonApiCaller {

    public static void shareBySerect(Context context, ResultReceiver receiver,
                                     ArrayList<String> files, int fileNum, String password, int type, int reqType) {
        // create may return null, so the null check guards the call; with no implementation the
        // receiver is never handed on and so never gets a result from this path.
        MCommonApi commonApi = Communication.getInstance().getFactory().create(MCommonApi.class);
        if (commonApi != null) {
            commonApi.shareBySerect(context, receiver, files, fileNum, password, type, reqType);
        }
    }

    /**
     * Returns nothing, so a missing implementation makes this call a silent no-op that the caller
     * cannot detect.
     */
    public static void completeTaskScore(Context context, String action) {
        MCommonApi commonApi = Communication.getInstance().getFactory().create(MCommonApi.class);
        if (commonApi != null) {
            commonApi.completeTaskScore(context, action);
        }
    }

    public static void shareByLink(Context context, ResultReceiver receiver,
                                   ArrayList<String> names, int num, int type) {
        MCommonApi commonApi = Communication.getInstance().getFactory().create(MCommonApi.class);
        if (commonApi != null) {
            commonApi.shareByLink(context, receiver, names, num, type);
        }
    }

    public static Intent getRichMediaPopupActivityStartIntent(Activity activity, String action) {
        MCommonApi commonApi = Communication.getInstance().getFactory().create(MCommonApi.class);
        // intent starts as null so that a missing implementation yields null; callers must check
        // it before using it to start an activity.
        Intent intent = null;
        if (commonApi != null) {
            intent = commonApi.getRichMediaPopupActivityStartIntent(activity, action);
        }
        return intent;
    }

    /**
     * The fallback false is the same value a real "no" would give, so a caller cannot tell "not a
     * share task" from "no implementation found".
     */
    public static boolean isShareTask(String string) {
        MCommonApi commonApi = Communication.getInstance().getFactory().create(MCommonApi.class);
        if (commonApi != null) {
            return commonApi.isShareTask(string);
        }
        return false;
    }

    public static void reportTaskStatusToServer(
            Context context,ResultReceiver receiver, long uid, String taskType, int numFiles, int from) {
        MCommonApi commonApi = Communication.getInstance().getFactory().create(MCommonApi.class);
        if (commonApi != null) {
            // taskType, numFiles and from are forwarded exactly as given; nothing is validated or
            // defaulted here.
            commonApi.reportTaskStatusToServer(context, receiver, uid, taskType, numFiles, from);
        }
    }


    public static boolean requesetpermissions(Activity context, String[] strings,int requestCode) {
        MCommonApi commonApi = Communication.getInstance().getFactory().create(MCommonApi.class);
        if (commonApi != null) {
            // The boolean comes straight from the implementation; false is returned both for a
            // real false and when none is found.
            return commonApi.requesetpermissions(context, strings, requestCode);
        }
        return false;
    }

    public static boolean isAllPermissionGranted(Activity context, String[] strings) {
        MCommonApi commonApi = Communication.getInstance().getFactory().create(MCommonApi.class);
        if (commonApi != null) {
            return commonApi.isAllPermissionGranted(context, strings);
        }
        return false;
    }
}
