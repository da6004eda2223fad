package com.baidu.netdisk.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.onlineactivity.OnlineActivityInfo;
import com.baidu.netdisk.onlineactivity.OnlineActivityManager;
import com.baidu.netdisk.onlineactivity.OnlineActivityTask;
import com.baidu.netdisk.task.io.OnlineTaskReportApi;

import java.io.IOException;

/**
 * The tasks of the online activities (task campaigns) the account takes part in, as
 * OnlineActivityManager keeps them: a task counts while its activity runs (activation status 2);
 * doing it reports it to the server once and then keeps it as done.
 */
public class OnlineTaskManager {

    private static final String TAG = "OnlineTaskManager";

    /** Activation status of a running activity. */
    private static final int ACTIVATION_RUNNING = 2;

    /** The progress of a finished task. */
    private static final int PROGRESS_DONE = 100;

    private static final OnlineTaskManager INSTANCE = new OnlineTaskManager();

    public static OnlineTaskManager getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the task belongs to a running activity of the account.
     */
    public boolean isTaskActivation(int taskId) {
        OnlineActivityTask task = OnlineActivityManager.getInstance().getTask(taskId);
        return task != null
                && OnlineActivityManager.getInstance().getActivationStatus(task.getActivityId()) == ACTIVATION_RUNNING;
    }

    /**
     * The running activity the task belongs to, null when it belongs to none.
     */
    public OnlineActivityInfo getActivityInfo(int taskId) {
        return isTaskActivation(taskId) ? new OnlineActivityInfo() : null;
    }

    /**
     * The task's progress changed; at 100 it is done (see handleActivity).
     */
    public void updateProgress(Context context, int taskId, int progress) {
        if (progress >= PROGRESS_DONE) {
            handleActivity(context, taskId, 0);
        }
    }

    /**
     * The user did the task (fromPopWin 1: reached from the activity's popup, which so counts as
     * shown). A task of a running activity not done before is reported and, once the server took
     * it, kept as done.
     */
    public void handleActivity(Context context, final int taskId, final int fromPopWin) {
        final OnlineActivityTask task = OnlineActivityManager.getInstance().getTask(taskId);
        if (context == null || task == null || task.getStatus() != 0 || !isTaskActivation(taskId)) {
            return;
        }
        final int popupStatus = fromPopWin == 1 ? 1 : task.getPopupStatus();
        reportTaskStatus(context, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == 1) {
                    OnlineActivityManager.getInstance().updateTask(taskId, task.getActivityId(), 1, popupStatus,
                            task.getPopupUrl());
                }
            }
        }, task.getActivityId(), taskId, 1, popupStatus);
    }

    /**
     * Reports in the background the status (1 done) and popup status (1 shown) of a task of the
     * activity; the receiver gets, on the main thread, 1, or 2 on failure ("com.baidu.netdisk.ERROR_NETWORK" when the
     * server was not reached, else the errno under "com.baidu.netdisk.ERROR").
     */
    public void reportTaskStatus(Context context, final ResultReceiver receiver, final long activityId,
                                 final int taskType, final int status, final int popupStatus) {
        final String bduss = AccountUtils.getInstance().getBduss();
        final String uid = AccountUtils.getInstance().getUid();
        if (TextUtils.isEmpty(bduss)) {
            send(receiver, 2, new Bundle());
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle result = new Bundle();
                try {
                    new OnlineTaskReportApi(bduss, uid).report(activityId, taskType, status, popupStatus);
                    send(receiver, 1, result);
                } catch (RemoteException e) {
                    NetDiskLog.w(TAG, "task status report failed", e);
                    result.putInt("com.baidu.netdisk.ERROR", e.getErrorCode());
                    send(receiver, 2, result);
                } catch (IOException e) {
                    NetDiskLog.w(TAG, "task status report failed", e);
                    result.putBoolean("com.baidu.netdisk.ERROR_NETWORK", true);
                    send(receiver, 2, result);
                } catch (Exception e) {
                    NetDiskLog.w(TAG, "task status report failed", e);
                    send(receiver, 2, result);
                }
            }
        }, "online-task-report").start();
    }

    private static void send(final ResultReceiver receiver, final int code, final Bundle data) {
        if (receiver != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    receiver.send(code, data);
                }
            });
        }
    }
}
