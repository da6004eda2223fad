package com.baidu.netdisk.base.service;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.SchedulerManager;
import com.baidu.netdisk.account.constant.AccountErrorCodes;
import com.baidu.netdisk.account.io.model.ServerBanInfo;
import com.baidu.netdisk.base.network.NetworkChecker;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;

import java.io.IOException;

/**
 * 基类服务类
 *
 */
public class BaseServiceHelper {

    /**
     * Shared by every caller of nextId and only advanced there. It starts at 0, so the first id
     * handed out is 1.
     */
    public static int requestIdCounter;

    /**
     * Created lazily by the first checkNetwork call and then reused for the rest of the process.
     * It is built on an application context, never on the caller's own context.
     */
    @SuppressLint("StaticFieldLeak")
    private static NetworkChecker networkMonitor;

    /**
     * check request params
     *
     * @param context        Context
     * @param resultReceiver ResultReceiver
     * @param bduss          the BDUSS
     * @param uid            the UID
     * @return true if params is valid;otherwise false
     */
    protected static boolean checkRequestParams(Context context, ResultReceiver resultReceiver,
            String bduss, String uid) {
        // Order matters here. A null context returns false before anything is sent. The network
        // check runs before the account strings are checked, so with no connection the receiver
        // gets the network error even if bduss or uid is empty. With a connection but an empty
        // bduss or uid, false is returned and nothing is sent.
        return context != null && checkNetwork(context, resultReceiver)
                && !TextUtils.isEmpty(bduss) && !TextUtils.isEmpty(uid);
    }

    /**
     * The signed-in account may send the request: checkRequestParams with the current account.
     */
    protected static boolean checkLogin(Context context, ResultReceiver resultReceiver) {
        // The bduss and uid are read from AccountUtils at call time, so a signed-out account fails
        // the empty-string check.
        return checkRequestParams(context, resultReceiver, AccountUtils.getInstance().getBduss(),
                AccountUtils.getInstance().getUid());
    }

    /**
     * The given account may send the request: the same rule as checkRequestParams.
     */
    protected static boolean checkAccount(Context context, ResultReceiver resultReceiver, String bduss, String uid) {
        return checkRequestParams(context, resultReceiver, bduss, uid);
    }

    /**
     * 通过ServiceRequest 判断是否可以发起网络请求
     *
     * @param request ServiceRequest
     * @return 是否可以发起网络请求
     */
    protected static boolean isRequestValid(ServiceRequest request) {
        // A null request returns false without sending anything to any receiver.
        return request != null && checkRequestParams(request.getContext(), request.mResultReceiver, request.mBduss, request.mUid);
    }

    /**
     * 检查网络连接，如果无网络连接返回错误消息
     *
     * @param context        Context
     * @param resultReceiver ResultReceiver
     * @return true if network connection exists
     */
    public static boolean checkNetwork(Context context, ResultReceiver resultReceiver) {
        // Only the first call builds the checker. Later calls reuse it whatever context they pass.
        if (networkMonitor == null) {
            if (context != null) {
                networkMonitor = new NetworkChecker(context.getApplicationContext());
            } else {
                // With no context available, the application-wide context from BaseApplication is
                // used instead.
                networkMonitor = new NetworkChecker(BaseApplication.getContext());
            }
        }

        if (networkMonitor.isConnected()) {
            return true;
        } else if (resultReceiver != null) {
            final Bundle data = new Bundle();
            // This flag is the marker that isNetWorkError looks for on the receiving side.
            data.putBoolean("com.baidu.netdisk.ERROR_NETWORK", true);
            resultReceiver.send(2, data);
        }
        return false;
    }

    /**
     * check if network error exists
     *
     * @param bundle bundle from _receiver_
     * @return true if network error exists
     */
    public static boolean isNetWorkError(Bundle bundle) {
        // Only the presence of the key is tested, not its boolean value. The bundle must be
        // non-null.
        return bundle.containsKey("com.baidu.netdisk.ERROR_NETWORK");
    }

    /**
     * send network error message
     *
     * @param e              IOException
     * @param resultReceiver ResultReceiver
     */
    public static void sendNetworkError(@Nullable IOException e, ResultReceiver resultReceiver) {
        // Passes a null bundle, so sendError creates a new one holding only the network flag.
        sendError(e, resultReceiver, null, true);
    }

    /**
     * send error message
     *
     * @param e              nullable IOException
     * @param resultReceiver ResultReceiver
     * @param bundle         bundle from _receiver_
     * @param isNetworkError true if network error exist
     */
    public static void sendError(@Nullable IOException e, ResultReceiver resultReceiver,
            Bundle bundle, boolean isNetworkError) {
        // Without a receiver there is nowhere to report to, so the call does nothing.
        if (resultReceiver == null) {
            return;
        }
        // A caller-supplied bundle is changed in place and then sent, so its existing keys go
        // along with the error.
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (isNetworkError) {
            bundle.putBoolean("com.baidu.netdisk.ERROR_NETWORK", true);
        }
        resultReceiver.send(2, bundle);
    }

    /**
     * build a RemoteException from the error code and the remote response
     *
     * @param code     errorCode
     * @param message  The error message
     * @param response The remote baseResponse
     */
    @CheckResult
    @NonNull
    public static RemoteException buildRemoteException(int code, @Nullable String message,
            @Nullable BaseResponse response) {
        // The alert message always comes from the response and is null when there is no response.
        final String serviceMsg = response == null ? null : response.alertmsg;
        String remoteMsg;
        // An explicit non-empty message wins over the server's message. For example, message ""
        // with response.errmsg "x" gives remoteMsg "x", while message "m" gives "m".
        if (TextUtils.isEmpty(message)) {
            remoteMsg = response == null ? null : response.errmsg;
        } else {
            remoteMsg = message;
        }

        // Only ban errnos get a ServerBanInfo attached. It is built from the response's own
        // errmsg, not from remoteMsg.
        if (response != null && AccountErrorCodes.isBanError(response.errno)) {
            return new RemoteException(code, remoteMsg, serviceMsg,
                    new ServerBanInfo(response.errno, response.errmsg));
        } else {
            return new RemoteException(code, remoteMsg, serviceMsg);
        }
    }

    /**
     * Same as sendRemoteErrorWithBundle with a fresh bundle.
     */
    public static void sendRemoteError(RemoteException e, ResultReceiver resultReceiver) {
        sendRemoteErrorWithBundle(e, resultReceiver, null);
    }

    /**
     * send server error message
     *
     * @param response       RESPONSE from server
     * @param resultReceiver ResultReceiver
     * @param bundle         bundle from _receiver_
     */
    public static void sendServerError(@NonNull BaseResponse response,
            ResultReceiver resultReceiver, Bundle bundle) {
        // Returns silently if either the receiver or the response is missing.
        if (resultReceiver == null || response == null) {
            return;
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Uses the same bundle keys as sendRemoteErrorWithBundle, so a receiver reads server
        // errors and RemoteExceptions the same way.
        if (AccountErrorCodes.isBanError(response.errno)) {
            bundle.putParcelable("com.baidu.netdisk.ERROR_INFO",
                    new ServerBanInfo(response.errno, response.errmsg));
        }
        bundle.putInt("com.baidu.netdisk.ERROR", response.errno);
        bundle.putString("com.baidu.netdisk.error_message", response.errmsg);
        bundle.putString("com.baidu.netdisk.server_alert_message", response.alertmsg);
        resultReceiver.send(2, bundle);
    }

    /**
     * send general internal error message
     *
     * @param e              RemoteException
     * @param resultReceiver ResultReceiver
     * @param bundle         bundle from _receiver_
     */
    public static void sendRemoteErrorWithBundle(RemoteException e,
            ResultReceiver resultReceiver, Bundle bundle) {
        if (resultReceiver == null) {
            return;
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        // The ERROR_INFO key is present only for ban errors. A receiver can therefore treat its
        // absence as "not banned".
        if (e.getServerBanInfo() != null) {
            bundle.putParcelable("com.baidu.netdisk.ERROR_INFO", e.getServerBanInfo());
        }
        bundle.putInt("com.baidu.netdisk.ERROR", e.getErrorCode());
        bundle.putString("com.baidu.netdisk.error_message", e.getErrorMessage());
        bundle.putString("com.baidu.netdisk.server_alert_message", e.getAlertMessage());
        resultReceiver.send(2, bundle);
    }

    /**
     * Returns null when no first service class is registered, so callers must check the result
     * before starting it. Each extra is added only when non-null. A missing bduss extra makes
     * onHandleIntent in the scheduled services treat the intent as coming from the current user.
     */
    public static Intent createServiceIntent(Context context, String bduss, String uid,
            ResultReceiver resultReceiver) {
        if (BaseApplication.getFirstServiceClass() == null) {
            return null;
        }
        Intent intent = new Intent(context, BaseApplication.getFirstServiceClass());
        if (bduss != null) {
            intent.putExtra("com.baidu.netdisk.extra.BDUSS", bduss);
        }
        if (uid != null) {
            intent.putExtra("com.baidu.netdisk.extra.UID", uid);
        }
        if (resultReceiver != null) {
            intent.putExtra("com.baidu.netdisk.extra.RESULT_RECEIVER", resultReceiver);
        }
        return intent;
    }

    protected static SchedulerManager getSchedulerManager(Context context) {
        // The application context must be a BaseApplication, or the cast throws
        // ClassCastException.
        return ((BaseApplication) context.getApplicationContext()).getSchedulerManager();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void scheduleJob(int jobId, Context context, Intent intent) {
        // The intent is not started directly. It travels as a transient extra under "raw_intent"
        // to a job on the second service class, with zero minimum latency. If no second service
        // class is registered, nothing is scheduled and nothing is reported.
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        try {
            if (BaseApplication.getSecondServiceClass() != null) {
                ComponentName serviceName = new ComponentName(context, BaseApplication.getSecondServiceClass());
                Bundle bundle = new Bundle();
                bundle.putParcelable("raw_intent", intent);
                jobScheduler.schedule(new JobInfo.Builder(jobId, serviceName)
                        .setMinimumLatency(0L)
                        .setTransientExtras(bundle)
                        .build());
            }
        } catch (IllegalArgumentException e) {
            // A rejected JobInfo is only logged. The caller gets no signal that the intent was
            // dropped.
            Logger2.i("BaseServiceHelper", e.toString());
        }
    }

    @Deprecated
    public static void startTargetVersionService(int jobId, Context context, Intent intent) {
        // The jobId argument is ignored. A fresh id from nextId is used instead.
        startServiceCompat(context, intent);
    }

    public static void startServiceCompat(Context context, Intent intent) {
        // On O and later the intent goes through JobScheduler. Below O it is started as a service,
        // and any exception from startService is logged and swallowed.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            scheduleJob(nextId(), context, intent);
        } else {
            try {
                context.startService(intent);
            } catch (Exception e) {
                Logger2.e("BaseServiceHelper", "startTargetVersionService error", e);
            }
        }
    }

    /**
     * Synchronized so that concurrent callers never get the same step of the counter. The sequence
     * runs 1, 2, …, 60, then 3, 4, …, 60, 3 again. Once wrapped, only 58 ids are in use.
     * JobScheduler replaces a pending job that has the same id, so a job still waiting when its id
     * comes round again is replaced.
     */
    public static synchronized int nextId() {
        if (requestIdCounter == 60) {
            requestIdCounter = 3;
        } else {
            requestIdCounter += 1;
        }
        return requestIdCounter;
    }
}
