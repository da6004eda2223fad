package com.baidu.netdisk.device.devicepush.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.device.devicepush.provider.DeviceContract;

import java.util.ArrayList;

/**
 * The device push requests of the app's screens: each one becomes an intent that NetdiskService
 * hands to {@link DevicePushService} (service type {@link #SERVICE_TYPE}); the job answers the
 * receiver (1 success, 2 failure).
 */
public class PushTransferRequests extends BaseServiceHelper {

    public static final int SERVICE_TYPE = 63;

    static final String EXTRA_TASK_IDS = "com.baidu.netdisk.device.extra.EXTRA_TASK_IDS";
    static final String EXTRA_IS_REFRESH = "com.baidu.netdisk.device.extra.EXTRA_IS_REFRESH";
    static final String EXTRA_IS_FOREGROUND = "com.baidu.netdisk.device.extra.EXTRA_IS_FOREGROUND";
    static final String EXTRA_PUSH_TYPE = "com.baidu.netdisk.device.extra.EXTRA_PUSH_TYPE";
    static final String EXTRA_COMMAND = "com.baidu.netdisk.device.extra.EXTRA_COMMAND";
    static final String EXTRA_FILES = "com.baidu.netdisk.device.extra.EXTRA_FILES";
    static final String EXTRA_CHANNEL_ID = "com.baidu.netdisk.device.extra.EXTRA_CHANNEL_ID";

    /**
     * Fetches the pushed transfers into the transfer table; a refresh replaces the stored ones.
     */
    public static void requestTaskList(Context context, boolean isRefresh, ResultReceiver receiver) {
        Intent intent = intent(context, "com.baidu.netdisk.ACTION_TASK_LIST", receiver);
        if (intent != null) {
            startServiceCompat(context, intent.putExtra(EXTRA_IS_REFRESH, isRefresh));
        }
    }

    public static void deleteTasks(Context context, ArrayList<String> taskIds, ResultReceiver receiver) {
        Intent intent = intent(context, "com.baidu.netdisk.ACTION_DELETE_TASKS", receiver);
        if (intent != null) {
            startServiceCompat(context, intent.putStringArrayListExtra(EXTRA_TASK_IDS, taskIds));
        }
    }

    public static void resumeTasks(Context context, ArrayList<String> taskIds, ResultReceiver receiver) {
        Intent intent = intent(context, "com.baidu.netdisk.ACTION_RESUME_TASKS", receiver);
        if (intent != null) {
            startServiceCompat(context, intent.putStringArrayListExtra(EXTRA_TASK_IDS, taskIds));
        }
    }

    /**
     * The transfer page of a push kind came to the front (the server pushes its changes to this
     * phone) or left it.
     */
    public static void setForeground(Context context, boolean isForeground, int pushType, ResultReceiver receiver) {
        Intent intent = intent(context, "com.baidu.netdisk.ACTION_SWITCH_PUSH", receiver);
        if (intent != null) {
            startServiceCompat(context, intent.putExtra(EXTRA_IS_FOREGROUND, isForeground)
                    .putExtra(EXTRA_PUSH_TYPE, pushType));
        }
    }

    /**
     * Tells the server this phone just signed in (it may be new to the account).
     */
    public static void notifyNewDevice(Context context, ResultReceiver receiver) {
        // Sent without an account check: the service runs this action even before the sign-in is stored.
        if (!checkNetwork(context, receiver)) {
            return;
        }
        Intent intent = createServiceIntent(context, null, null, receiver);
        if (intent != null) {
            startServiceCompat(context, intent.setAction("com.baidu.netdisk.IS_NEW_DEVICE")
                    .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", SERVICE_TYPE));
        }
    }

    /**
     * Drops the stored transfers of the signed-in account (the next task list fills them again).
     */
    public static void clearLocalTasks(Context context, ResultReceiver receiver) {
        int count = context.getContentResolver().delete(DeviceContract.TransferTaskTable.getContentUri(), null, null);
        if (receiver != null) {
            receiver.send(count >= 0 ? 1 : 2, Bundle.EMPTY);
        }
    }

    /** The service intent of the signed-in account; null when the request cannot go out. */
    private static Intent intent(Context context, String action, ResultReceiver receiver) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!checkRequestParams(context, receiver, bduss, uid)) {
            return null;
        }
        Intent intent = createServiceIntent(context, bduss, uid, receiver);
        return intent == null ? null : intent.setAction(action).putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE",
                SERVICE_TYPE);
    }
}
