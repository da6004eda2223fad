package com.baidu.netdisk.kernel.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.util.NetworkUtil;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Entry to the device helpers for code that reaches them through this class.
 */
public class AndroidUtils {

    /** Screen and density helpers under the name some callers use. */
    public static class DisplayUtils extends com.baidu.netdisk.kernel.android.util.DisplayUtils {
    }

    /** The device's id, for callers that reach it through this class. */
    public static class DeviceInfo {

        /** The device's CUID, the same for this device and installation every time. */
        public static String getDeviceId(Context context) {
            return com.baidu.android.common.util.DeviceId.getCUID(context);
        }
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

    /**
     * 已安装应用的信息
     */
    public static class PackageUtils {

        /**
         * 应用的uid；未安装时为-1
         */
        public static int getUid(Context context, String packageName) {
            try {
                return context.getPackageManager().getApplicationInfo(packageName, 0).uid;
            } catch (PackageManager.NameNotFoundException e) {
                return -1;
            }
        }

        /**
         * 应用第一个签名的MD5（小写十六进制）；未安装或读不到签名时为null
         */
        @SuppressWarnings("deprecation")
        public static String getSignMd5(Context context, String packageName) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                if (info.signatures == null || info.signatures.length == 0) {
                    return null;
                }
                byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            } catch (NoSuchAlgorithmException e) {
                return null;
            }
        }
    }
}
