/*
 * Holds one external app request in final fields: the session id echoed back in callbacks, the
 * action name and the CallbackParams used to find the app's callback.
 */
package com.baidu.netdisk.open.service.job;

import com.baidu.netdisk.open.service.CallbackParams;

/**
 * 外部应用的一次请求：会话id、动作和注册回调时的身份
 */
public class ActionRequest {

    public final String sessionId;

    public final String action;

    public final CallbackParams params;

    public ActionRequest(String sessionId, String action, CallbackParams params) {
        this.sessionId = sessionId;
        this.action = action;
        this.params = params;
    }
}
