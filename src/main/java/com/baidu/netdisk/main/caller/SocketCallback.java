package com.baidu.netdisk.main.caller;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.CallbackParam;

/**
 * 长连接消息的回调
 */
@CallbackParam("com.baidu.netdisk.socket.callback.SocketCallback")
@Keep
public interface SocketCallback {
}
