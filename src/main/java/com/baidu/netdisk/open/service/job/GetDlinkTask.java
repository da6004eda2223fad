/*
 * Job that fetches download links for the requested paths and returns them to the requesting app.
 * performExecute rejects an empty path list or a missing bduss or uid with ERROR_REQUEST. It then
 * calls OpenApi.getDlinks. A server RemoteException becomes that exception's error code and any
 * other failure becomes ERROR_REQUEST. Otherwise each returned item becomes a FileInfo, and the
 * list goes out with the request's session id and action.
 */
package com.baidu.netdisk.open.service.job;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.open.FileInfo;
import com.baidu.netdisk.open.io.DlinkResponse;
import com.baidu.netdisk.open.io.OpenApi;
import com.baidu.netdisk.open.service.OpenService;

import java.util.ArrayList;
import java.util.List;

/**
 * 为外部应用取一组文件的下载地址
 */
public class GetDlinkTask extends CallbackTask {

    private static final String TAG = "GetDlinkTask";

    /**
     * 请求不完整或网络失败时给外部应用的错误码
     */
    static final int ERROR_REQUEST = -1;

    private final ActionRequest mRequest;
    private final List<String> mPaths;
    private final String mBduss;
    private final String mUid;

    public GetDlinkTask(OpenService service, ActionRequest request, List<String> paths, String bduss, String uid) {
        super(TAG, service);
        mRequest = request;
        mPaths = paths;
        mBduss = bduss;
        mUid = uid;
    }

    @Override
    protected void performExecute() {
        // Each of these checks sends the same code, so the app cannot tell which input was
        // missing.
        if (mPaths == null || mPaths.isEmpty() || mBduss == null || mUid == null) {
            sendError(mRequest.params, mRequest.sessionId, ERROR_REQUEST);
            return;
        }
        DlinkResponse response;
        try {
            response = new OpenApi(mBduss, mUid).getDlinks(mPaths);
        } catch (RemoteException e) {
            sendError(mRequest.params, mRequest.sessionId, e.getErrorCode());
            return;
        } catch (Exception e) {
            Logger2.d(TAG, "get dlink failed: " + e);
            sendError(mRequest.params, mRequest.sessionId, ERROR_REQUEST);
            return;
        }
        // A reply with no info array still gives a result with an empty list rather than an error.
        List<FileInfo> files = new ArrayList<FileInfo>();
        if (response.info != null) {
            for (DlinkResponse.Item item : response.info) {
                // The local path is null because this task only fetches links and downloads
                // nothing.
                files.add(new FileInfo(item.path, null, item.dlink, item.size));
            }
        }
        sendResult(mRequest.params, mRequest.sessionId, mRequest.action, files);
    }
}
