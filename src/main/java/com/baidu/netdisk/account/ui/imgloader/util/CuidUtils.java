package com.baidu.netdisk.account.ui.imgloader.util;

import android.content.Context;

import com.baidu.android.common.util.DeviceId;

/**
 * The device's CUID, as the account module sends it.
 */
public final class CuidUtils {

    private CuidUtils() {
    }

    public static String getCUID(Context context) {
        return DeviceId.getCUID(context);
    }
}
