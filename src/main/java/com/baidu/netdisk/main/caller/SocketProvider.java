/*
 * Calls into the long-connection component: initialise it with fromId, connect, and add or remove
 * callbacks for incoming messages.
 */
package com.baidu.netdisk.main.caller;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

/**
 * 长连接
 */
@Caller("com.baidu.netdisk.socket.provider.SocketProvider")
@Keep
public interface SocketProvider {
    @CompApiMethod
    void init(String fromId);

    @CompApiMethod
    void connect();

    @CompApiMethod
    void registerCallback(SocketCallback callback);

    @CompApiMethod
    void unregisterCallback(SocketCallback callback);
}
