/*
 * Fetches a file-picking activity intent and an extra name string from the FSExtConstantApi
 * implementation looked up through the CommunicationHub factory on each call. Both methods return
 * null when no implementation is available.
 */
package com.baidu.netdisk.component.external.api;

import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

public final class PickFileFacade {
    public static Intent getPickOneNetdiskFileActivityIntent(Context context, int value) {
        FSExtConstantApi instance = CommunicationHub.getInstance().getFactory().create(FSExtConstantApi.class);
        if (instance != null) {
            return instance.getPickOneNetdiskFileActivityIntent(context, value);
        }
        return null;
    }

    /**
     * Shares the null fallback of the intent method above, so when the intent comes back null this
     * string is null too and neither should be used.
     */
    public static String getPickOneNetdiskFileActivity2ExtraSelectFiles() {
        FSExtConstantApi instance = CommunicationHub.getInstance().getFactory().create(FSExtConstantApi.class);
        if (instance != null) {
            return instance.getPickOneNetdiskFileActivity2ExtraSelectFiles();
        }
        return null;
    }

}
