/*
 * Gives service jobs one entry point for turning a server errno into a RemoteException, passing
 * all arguments unchanged to BaseServiceHelper.buildRemoteException.
 */
package com.baidu.netdisk.base.service;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;

/**
 * Errors the service jobs report.
 */
public final class ServiceErrors {

    /**
     * Static methods only; never instantiated.
     */
    private ServiceErrors() {
    }

    /**
     * The RemoteException of a server errno (see BaseServiceHelper.buildRemoteException).
     */
    @NonNull
    public static RemoteException createException(int errno, @Nullable String message,
            @Nullable BaseResponse response) {
        return BaseServiceHelper.buildRemoteException(errno, message, response);
    }
}
