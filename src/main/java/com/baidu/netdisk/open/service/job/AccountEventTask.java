/*
 * Job that sends one error code, given by the caller, through onError with no session id to every
 * registered callback.
 */
package com.baidu.netdisk.open.service.job;

import com.baidu.netdisk.open.service.CallbackParams;
import com.baidu.netdisk.open.service.OpenService;

import java.util.ArrayList;

/**
 * 把账号事件（如退出登录-3）告诉所有注册的外部应用
 */
public class AccountEventTask extends CallbackTask {

    private final int mErrorCode;

    public AccountEventTask(OpenService service, int errorCode) {
        super("AccountEventTask", service);
        mErrorCode = errorCode;
    }

    @Override
    protected void performExecute() {
        // Iterates over a copy of the keys because sendError removes the entry of an app whose
        // callback fails, which would change the map during the loop.
        for (CallbackParams params : new ArrayList<CallbackParams>(mService.getCallbacks().keySet())) {
            sendError(params, null, mErrorCode);
        }
    }
}
