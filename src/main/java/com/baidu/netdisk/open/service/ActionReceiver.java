/*
 * Receives local broadcasts in the service process and turns each into an error callback or a job
 * on the OpenService scheduler. The CALLBACK_PARAMS extra is used to look up the client's
 * ICallback registered through setCallback; without one, the broadcast is dropped. A nonzero
 * reason goes straight to onError. Otherwise the action string is mapped to an internal id and a
 * query task or direct-link task is queued. sendResult builds broadcasts with the same extras, so
 * results go back through this receiver.
 */
package com.baidu.netdisk.open.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.open.ICallback;
import com.baidu.netdisk.open.service.job.ActionRequest;
import com.baidu.netdisk.open.service.job.GetDlinkTask;
import com.baidu.netdisk.open.service.job.QueryDownloadTask;
import com.baidu.netdisk.open.service.job.QueryPreviewTask;
import com.baidu.netdisk.open.service.job.QueryUploadTask;

import java.util.ArrayList;

public class ActionReceiver extends BroadcastReceiver {
    /**
     * These ids exist only to route the second switch and never leave this class.
     */
    private static final int ACTION_QUERY_PREVIEW = 1;
    private static final int ACTION_QUERY_DOWNLOAD = 0;
    private static final int ACTION_QUERY_UPLOAD = 2;
    private static final int ACTION_GET_DLINK = 3;
    private final OpenService service;

    public ActionReceiver(final OpenService service) {
        this.service = service;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent == null) {
            return;
        }

        final String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            Logger2.d("ActionReceiver", "action is null");
            return;
        }

        final CallbackParams params = intent.getParcelableExtra("CALLBACK_PARAMS");
        final String queryId = intent.getStringExtra("SESSION_ID");
        final ActionRequest request = new ActionRequest(queryId, action, params);
        // The lookup finds a callback only when these params match a key stored by
        // OpenService.setCallback.
        final ICallback callback = service.getCallback(request.params);

        if (callback == null) {
            Logger2.d("ActionReceiver", "callback is null");
            return;// 没有为此app设置回调函数
        }

        // Defaults to 0 when the extra is absent, so a missing reason is treated as success.
        final int reason = intent.getIntExtra("reason", 0);

        Logger2.d("ActionReceiver", "action:" + action + ",reason:" + reason);
        if (reason != 0) {
            try {
                // On error, the session id goes back as the data argument together with the reason
                // code.
                callback.onError(queryId, reason);
            } catch (RemoteException e) {
                Logger2.w("ActionReceiver", "发送错误码失败", e);
            } catch (Exception ex) {
                Logger2.w("ActionReceiver", "发送错误码失败", ex);
            }
            return;
        }

        // Actions in OpenService's filter that have no case here (PREVIEW, DOWNLOAD, UPLOAD) map
        // to -1 and reach the default branch, queuing nothing.
        final int actionId;
        switch (action) {
            case "com.baidu.netdisk.action.QUERY_DOWNLOAD": {
                actionId = ACTION_QUERY_DOWNLOAD;
                break;
            }
            case "com.baidu.netdisk.action.QUERY_UPLOAD": {
                actionId = ACTION_QUERY_UPLOAD;
                break;
            }
            case "com.baidu.netdisk.action.QUERY_PREVIEW": {
                actionId = ACTION_QUERY_PREVIEW;
                break;
            }
            case "com.baidu.netdisk.action.GET_DLINK": {
                actionId = ACTION_GET_DLINK;
                break;
            }
            default: {
                actionId = -1;
                break;
            }
        }

        switch (actionId) {
            case ACTION_QUERY_DOWNLOAD: {
                // QUERY_SESSION_ID holds the id the task queries; it is null if the sender left it
                // out.
                String fsid = intent.getStringExtra("QUERY_SESSION_ID");
                service.getScheduler().addJob(new QueryDownloadTask(service, request, fsid));
                break;
            }
            case ACTION_QUERY_UPLOAD: {
                String id = intent.getStringExtra("QUERY_SESSION_ID");
                service.getScheduler().addJob(new QueryUploadTask(service, request, id));
                break;
            }
            case ACTION_QUERY_PREVIEW: {
                String previewId = intent.getStringExtra("QUERY_SESSION_ID");
                service.getScheduler().addJob(new QueryPreviewTask(service, request, previewId));
                break;
            }
            case ACTION_GET_DLINK: {
                // Only GET_DLINK carries a path list and the BDUSS and UID account extras, all
                // passed unchanged to the task.
                ArrayList<String> paths = intent.getStringArrayListExtra("PATH");
                String bduss = intent.getStringExtra("com.baidu.netdisk.extra.BDUSS");
                String uid = intent.getStringExtra("com.baidu.netdisk.extra.UID");
                service.getScheduler().addJob(new GetDlinkTask(service, request, paths, bduss, uid));
                break;
            }
            default:
                break;
        }
    }

    /**
     * The broadcast is local, so it reaches only receivers in this process, such as the
     * ActionReceiver that OpenService registers. A reason of 0 takes the job path, and any other
     * value takes the onError path.
     */
    public static void sendResult(final Context context, int reason, final String action,
            String sessionId, CallbackParams params) {

        final Intent intent = new Intent(action)
                .putExtra("CALLBACK_PARAMS", params)
                .putExtra("SESSION_ID", sessionId)
                .putExtra("reason", reason);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
