/*
 * Static facade that builds the netdisk file-picker intent and reads the picker's result extra key
 * through an FSExtConstantApi object fetched anew on each call.
 */
package com.baidu.netdisk.component.external.api;

import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.component.core.communication.CommunicationManager;

public final class FSExtApiHelper {
    public static Intent getPickOneNetdiskFileActivityIntent(Context context, int type) {
        FSExtConstantApi api = CommunicationManager.getInstance().getApiFactory().create(FSExtConstantApi.class);
        if(api != null) {
            return api.getPickOneNetdiskFileActivityIntent(context, type);
        }
        // Null rather than an intent when no API object exists; callers must check before
        // launching.
        return null;
    }

    /**
     * Returns the extra key under which the picker's selected files are read; null when no API
     * object exists.
     */
    public static String getPickOneNetdiskFileActivity2ExtraSelectFiles() {
        FSExtConstantApi api = CommunicationManager.getInstance().getApiFactory().create(FSExtConstantApi.class);
        if(api != null) {
            return api.getPickOneNetdiskFileActivity2ExtraSelectFiles();
        }
        return null;
    }
}
