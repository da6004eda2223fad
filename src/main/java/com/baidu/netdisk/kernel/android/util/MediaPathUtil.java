package com.baidu.netdisk.kernel.android.util;

import android.os.Environment;

import com.baidu.netdisk.util.NetworkUtil;

import java.io.File;

public class MediaPathUtil {

    /** Where the camera keeps its pictures ("/sdcard/DCIM/Camera"). */
    public static String getImageDirectory() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
                .getAbsolutePath();
    }

    /** The device's address on the local network; null when it has none. */
    public static String getLocalIpAddress() {
        return NetworkUtil.getInstance().getWiFiLocalIP();
    }

    /** Whether usage statistics are switched off; they are on in this build. */
    public static boolean isStatisticsDisabled() {
        return false;
    }
}
