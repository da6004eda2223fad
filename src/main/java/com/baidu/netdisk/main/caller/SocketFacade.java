/*
 * Forwards socket setup, connecting and callback registration to a SocketProvider looked up from
 * the CommunicationHub container on each call. When the lookup returns null, every method does
 * nothing and reports no failure.
 */
package com.baidu.netdisk.main.caller;

import com.baidu.netdisk.component.core.communication.CommunicationHub;
import com.baidu.netdisk.main.caller.SocketCallback;

/**
 * Socket 门面类
 * <p>
 * 提供对 SocketProvider 的静态方法调用
 */
public final class SocketFacade {

    public static void init(String baiduId) {
        SocketProvider provider = CommunicationHub.getInstance().getContainer().create(SocketProvider.class);
        if (provider != null) {
            provider.init(baiduId);
        }
    }

    public static void connect() {
        SocketProvider provider = CommunicationHub.getInstance().getContainer().create(SocketProvider.class);
        if (provider != null) {
            provider.connect();
        }
    }

    /**
     * With no provider this is a silent no-op, so the callback is not registered anywhere and a
     * matching unregister later does nothing either.
     */
    public static void registerCallback(SocketCallback callback) {
        SocketProvider provider = CommunicationHub.getInstance().getContainer().create(SocketProvider.class);
        if (provider != null) {
            provider.registerCallback(callback);
        }
    }

    public static void unregisterCallback(SocketCallback callback) {
        SocketProvider provider = CommunicationHub.getInstance().getContainer().create(SocketProvider.class);
        if (provider != null) {
            provider.unregisterCallback(callback);
        }
    }
}
