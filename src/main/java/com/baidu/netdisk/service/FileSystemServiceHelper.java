/*
 * Builds the intents that start the file-system service and wraps a few FileSystemNetdiskApi
 * calls. The static start methods check the network and read BDUSS and UID from AccountUtils. They
 * then tag the intent with service type 2 and an action string and hand it to
 * startTargetVersionService; FileSystemIntentHandler maps that action to a job. The instance
 * methods make one API call each with the caller's BDUSS and UID and let RemoteException and
 * IOException propagate. They turn key-store, algorithm and JSON failures into a logged null or
 * false result.
 */
package com.baidu.netdisk.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.io.FileSystemNetdiskApi;
import com.baidu.netdisk.io.model.filesystem.NoticePushMessageListResponse;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.preview.video.model.SubtitleInfo;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 文件系统业务，与设备无关的操作接口封装类
 */

public class FileSystemServiceHelper extends BaseServiceHelper {
    private static final String TAG = "FileSystemServiceHelper";

    /**
     * 获取文件系统服务的Intent
     */
    public static Intent createServiceIntent(Context context, String bduss, String uid, ResultReceiver receiver) {
        // The service type extra is added on top of the base intent, which carries the BDUSS, UID
        // and receiver.
        Intent intent = BaseServiceHelper.createServiceIntent(context, bduss, uid, receiver)
            .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 2);
        return intent;
    }

    /**
     * 浏览器安装完成时，请求服务端拉一条下载任务
     */
    public static void startDownloadTaskAfterInstall(final Context context, final ResultReceiver receiver) {
        // Unlike the other start methods, this one does not require a BDUSS or UID, which matches
        // the handler's rule that this action may run while signed out.
        if (!checkNetwork(context, receiver)) {
            return ;
        }

        final Intent intent = createServiceIntent(context, AccountUtils.getInstance().getBduss(),
                AccountUtils.getInstance().getUid(), receiver).setAction("ACTION_GET_DOWNLOAD_TASK_AFTER_INSTALL");
        // A failed start is retried exactly once, two seconds later on the main looper, so the
        // retry works whichever thread called this; if the retry also fails it is only logged and
        // the receiver hears nothing.
        try {
            BaseServiceHelper.startTargetVersionService(52, context, intent);
        } catch (Exception e) {
            // 启动失败时，延迟2秒后在主线程重试
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        BaseServiceHelper.startTargetVersionService(52, context, intent);
                    } catch (Exception retryException) {
                        Logger2.e(TAG, "", retryException);
                    }
                }
            }, 2000);
        }
    }

    public static void startBindBankcard(Context context, ResultReceiver receiver) {
        String mBduss = AccountUtils.getInstance().getBduss();
        String mUid = AccountUtils.getInstance().getUid();
        // An empty BDUSS or UID makes checkRequestParams return false, and the method then returns
        // without starting the service.
        if (!checkRequestParams(context, receiver, mBduss, mUid)) {
            return;
        }

        Intent intent = FileSystemServiceHelper.createServiceIntent(context, mBduss, mUid, receiver).setAction(
                "com.baidu.netdisk.ACTION_BIND_BANKCARD");
        startTargetVersionService(53, context, intent);
    }

    /**
     * Checks the network first, then BDUSS, then UID, and returns false at the first failure; only
     * the network check is given the receiver, so empty credentials return false without reporting
     * through it.
     */
    public static boolean checkRequestParams(Context context, ResultReceiver receiver, String bduss, String uid) {
        if (!checkNetwork(context, receiver)) {
            return false;
        }

        if (TextUtils.isEmpty(bduss)) {
            return false;
        }

        if (TextUtils.isEmpty(uid)) {
            return false;
        }

        return true;
    }

    /**
     * 获取推送消息详情
     *
     * @return 推送消息详情
     */
    public NoticePushMessageListResponse getPushMessageDetail(
            String ext,
            String lastMsgId,
            String lastLogid,
            String isSelfOp,
            String bduss,
            String uid) throws RemoteException, IOException {

        // Returns null when a key-store, algorithm or JSON error is caught and logged, so callers
        // must treat null as a failed request; network and remote errors are thrown instead.
        try {
            FileSystemNetdiskApi fsapi = new FileSystemNetdiskApi(bduss, uid);
            return fsapi.getNoticePushMessageDetail(ext, lastMsgId, lastLogid, isSelfOp);
        } catch (KeyManagementException e) {
            Logger2.e(TAG, "", e);
        } catch (UnrecoverableKeyException e) {
            Logger2.e(TAG, "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger2.e(TAG, "", e);
        } catch (KeyStoreException e) {
            Logger2.e(TAG, "", e);
        } catch (JSONException e) {
            Logger2.e(TAG, "", e);
        }
        return null;
    }

    /**
     * 获取推送消息列表
     */
    public static void startPushMessageList(Context context,
                                            ResultReceiver receiver,
                                            String pushType,
                                            String page,
                                            String pageSize,
                                            String status) {
        if (!checkNetwork(context, receiver)) {
            return;
        }
        // A missing BDUSS or UID ends the call silently after the network check, so the receiver
        // gets no result in that case.
        String bduss = AccountUtils.getInstance().getBduss();
        if (TextUtils.isEmpty(bduss)) {
            return;
        }
        String uid = AccountUtils.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        // The paging and filter values are carried as string extras on the intent passed to the
        // push message list job.
        Intent intent = createServiceIntent(context, bduss, uid, receiver)
                .setAction("com.baidu.netdisk.ACTION_GETPUSH_MESSAGE_LIST")
                .putExtra("com.baidu.netdisk.EXTRA_PUSH_TYPE", pushType)
                .putExtra("com.baidu.netdisk.EXTRA_PUSH_PAGE", page)
                .putExtra("com.baidu.netdisk.EXTRA_PUSH_PAGESIZE", pageSize)
                .putExtra("com.baidu.netdisk.EXTRA_PUSH_STATUS", status);
        startTargetVersionService(54, context, intent);
    }


    /**
     * 设置消息已读
     *
     * @return 推送消息请求的响应
     */
    public boolean markPushMessageRead(String lastLogId, String bduss, String uid) throws RemoteException, IOException {
        // False means either that the server call returned false or that a caught key-store,
        // algorithm or JSON error was logged; the two cases cannot be told apart here.
        try {
            FileSystemNetdiskApi fsapi = new FileSystemNetdiskApi(bduss, uid);
            return fsapi.getNoticePushMessageMarkread(lastLogId);
        } catch (KeyManagementException e) {
            Logger2.e(TAG, "", e);
        } catch (UnrecoverableKeyException e) {
            Logger2.e(TAG, "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger2.e(TAG, "", e);
        } catch (KeyStoreException e) {
            Logger2.e(TAG, "", e);
        } catch (JSONException e) {
            Logger2.e(TAG, "", e);
        }
        return false;
    }

    public ArrayList<SubtitleInfo> getSubtitleListInfo2(String path, int type, String bdstoken, int channel,
                                                       int app_id, String clienttype, String web, int fltype, String lang,
                                                       String bduss, String uid) throws RemoteException, IOException {

        // Null signals a logged key-store, algorithm or JSON failure; the other arguments are
        // passed to getSubtitleListInfo unchanged.
        try {
            FileSystemNetdiskApi fsapi = new FileSystemNetdiskApi(bduss, uid);
            return fsapi.getSubtitleListInfo(path, type, bdstoken, channel, app_id, clienttype, web, fltype, lang);
        } catch (KeyManagementException e) {
            Logger2.e(TAG, "getSubtitleListInfo api lead to KeyManagementException", e);
        } catch (UnrecoverableKeyException e) {
            Logger2.e(TAG, "getSubtitleListInfo api lead to UnrecoverableKeyException", e);
        } catch (NoSuchAlgorithmException e) {
            Logger2.e(TAG, "getSubtitleListInfo api lead to NoSuchAlgorithmException", e);
        } catch (KeyStoreException e) {
            Logger2.e(TAG, "getSubtitleListInfo api lead to KeyStoreException", e);
        } catch (JSONException e) {
            Logger2.e(TAG, "getSubtitleListInfo api lead to JSONException", e);
        }

        return null;
    }

    public Void sendSubtitleFeedback(String callbackUrl, String bduss, String uid) throws RemoteException, IOException {
        // The declared type is Void, so the result is null both on success and after a logged
        // error; only a thrown RemoteException or IOException reveals a failure.
        try {
            FileSystemNetdiskApi fsapi = new FileSystemNetdiskApi(bduss, uid);
            return fsapi.getSubtitleFeedback(callbackUrl);
        } catch (KeyManagementException e) {
            Logger2.e(TAG, "getSubtitleFeedback api lead to KeyManagementException", e);
        } catch (UnrecoverableKeyException e) {
            Logger2.e(TAG, "getSubtitleFeedback api lead to UnrecoverableKeyException", e);
        } catch (NoSuchAlgorithmException e) {
            Logger2.e(TAG, "getSubtitleFeedback api lead to NoSuchAlgorithmException", e);
        } catch (KeyStoreException e) {
            Logger2.e(TAG, "getSubtitleFeedback api lead to KeyStoreException", e);
        } catch (JSONException e) {
            Logger2.e(TAG, "getSubtitleFeedback api lead to JSONException", e);
        }

        return null;
    }

    public static void startSubtitleFeedback(Context context, String callbackUrl) {
        // No receiver exists for feedback, so null is passed both to checkNetwork and into the
        // intent, and the handler likewise builds the job with a null receiver.
        if (!checkNetwork(context, null)) {
            return;
        }
        String bduss = AccountUtils.getInstance().getBduss();
        if (TextUtils.isEmpty(bduss)) {
            return;
        }
        String uid = AccountUtils.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        Intent intent = createServiceIntent(context, bduss, uid, null)
                .setAction("com.baidu.netdisk.ACTION_VIDEO_SUBTITLE_FEEDBACK")
                .putExtra("com.baidu.netdisk.EXTRA_SUBTITLE_CALLBACK_URL", callbackUrl);
        startTargetVersionService(57, context, intent);
    }
}
