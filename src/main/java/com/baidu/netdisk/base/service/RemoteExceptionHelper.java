package com.baidu.netdisk.base.service;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;

/**
 * For parsers: the RemoteException of a server error.
 */
public final class RemoteExceptionHelper {

    private RemoteExceptionHelper() {
    }

    /**
     * As BaseServiceHelper.buildRemoteException: message wins over the response's errmsg, the
     * alert text comes from the response, ban errnos carry a ServerBanInfo.
     */
    @NonNull
    public static RemoteException buildRemoteException(int code, @Nullable String message,
            @Nullable BaseResponse response) {
        return BaseServiceHelper.buildRemoteException(code, message, response);
    }
}
