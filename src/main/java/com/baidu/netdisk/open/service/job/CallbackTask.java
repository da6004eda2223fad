/*
 * Base job for the open service: subclasses do their work in performExecute and report through
 * sendResult, sendError or broadcastResult. Each send looks up the callback for its CallbackParams
 * in the OpenService. It does nothing when none is registered. When the binder call throws any
 * exception, it logs the exception and removes that entry from the service's callback map.
 */
package com.baidu.netdisk.open.service.job;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.job.BaseJob2;
import com.baidu.netdisk.open.FileInfo;
import com.baidu.netdisk.open.ICallback;
import com.baidu.netdisk.open.service.CallbackParams;
import com.baidu.netdisk.open.service.OpenService;

import java.util.List;
import java.util.Map;

/**
 * 开放服务的任务：把结果交给外部应用注册的回调；对方进程已不在时移除其回调
 */
abstract class CallbackTask extends BaseJob2 {

    protected final OpenService mService;

    CallbackTask(String name, OpenService service) {
        super(name);
        mService = service;
    }

    /**
     * 回调一个外部应用
     */
    protected void sendResult(CallbackParams params, String sessionId, String action, List<FileInfo> files) {
        ICallback callback = mService.getCallback(params);
        if (callback == null) {
            return;
        }
        try {
            callback.onResult(sessionId, action, files);
        } catch (Exception e) {
            Logger2.d(name, "callback gone: " + e);
            mService.getCallbacks().remove(params);
        }
    }

    protected void sendError(CallbackParams params, String sessionId, int reason) {
        ICallback callback = mService.getCallback(params);
        if (callback == null) {
            return;
        }
        try {
            callback.onError(sessionId, reason);
        } catch (Exception e) {
            Logger2.d(name, "callback gone: " + e);
            mService.getCallbacks().remove(params);
        }
    }

    /**
     * 回调所有注册的外部应用
     */
    protected void broadcastResult(String action, List<FileInfo> files) {
        // Passes a null session id, since a broadcast answers no single request.
        for (Map.Entry<CallbackParams, ICallback> entry : mService.getCallbacks().entrySet()) {
            sendResult(entry.getKey(), null, action, files);
        }
    }
}
