package com.baidu.netdisk.kernel.android.util;

import android.os.Environment;

import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.util.NetworkUtil;

import java.io.File;

/**
 * Entry to the device helpers for code that reaches them through this class.
 */
public class AndroidUtils {

    /** Screen and density helpers under the name some callers use. */
    public static class DisplayUtils extends com.baidu.netdisk.kernel.android.util.DisplayUtils {
    }

    /** The same helpers, for callers that hold them as a value. */
    public static final DisplayUtils displayUtils = new DisplayUtils();

    public static class MediaPathUtil {

        /** Where the camera keeps its pictures ("/sdcard/DCIM/Camera"). */
        public static String getImageDirectory() {
            return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
                    .getAbsolutePath();
        }

        /** The device's address on the local network; null when it has none. */
        public static String getLocalIpAddress() {
            return NetworkUtil.getInstance().getWiFiLocalIP();
        }

        /** Whether recording what is sent in chats (pictures...) is off ("statistics_disabled"). */
        public static boolean isStatisticsDisabled() {
            return ConfigPreferences.getInstance().getBoolean("statistics_disabled", false);
        }
    }
}
