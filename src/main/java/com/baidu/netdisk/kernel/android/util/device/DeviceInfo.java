package com.baidu.netdisk.kernel.android.util.device;

import android.content.Context;
import android.os.Build;

import com.baidu.android.common.util.DeviceId;

/**
 * Facts that tell this device apart.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    /**
     * A text that is the same for this device and installation every time: its CUID and model.
     */
    public static String getDeviceSeed(Context context) {
        return DeviceId.getCUID(context) + "|" + Build.MANUFACTURER + "|" + Build.MODEL;
    }
}
