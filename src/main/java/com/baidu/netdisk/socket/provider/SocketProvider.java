/*
 * Exposes a socket presenter to other components through annotated API methods. init builds the
 * presenter from the caller's id, and connect and the callback methods hand off to it, so init
 * must run first; before that mPresenter is null.
 */
package com.baidu.netdisk.socket.provider;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.socket.presenter.SocketPresenter;
import com.baidu.netdisk.socket.callback.SocketCallback;

@Keep
@Provider("com.baidu.netdisk.socket.provider.SocketProvider")
public class SocketProvider {
    private SocketPresenter mPresenter;

    @CompApiMethod
    public void init(String fromId) {
        // Each call replaces the previous presenter.
        mPresenter = new SocketPresenter(fromId);
    }

    @CompApiMethod
    public void connect() {
        mPresenter.connect();
    }

    @CompApiMethod
    public void registerCallback(SocketCallback callback) {
        mPresenter.registerCallback(callback);
    }

    @CompApiMethod
    public void unregisterCallback(SocketCallback callback) {
        mPresenter.unregisterCallback(callback);
    }
}
