package com.baidu.netdisk.kernel.architecture;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Values of this install that requests, providers and plugins need: package, version, channel and
 * device id. The package name, device id and codes are set by the common config at start-up.
 */
public class AppConstants {

    /** The app's package; the content providers' authorities start with it. */
    public static String PACKAGE_NAME = "com.baidu.netdisk";

    /** The device id sent with requests. */
    public static String DEVUID = "";

    /** The version name ("11.2.3"), read from the package by {@link #initChannel}. */
    public static String APP_VERSION = "";

    /** Same as {@link #APP_VERSION}. */
    public static String VERSION = "";

    /** The version name that hot-fix patches are built against. */
    public static String baseVersionName = "";

    public static String VERSION_CODE = "";

    public static String BUILD_CODE = "";

    /** The channel number sent with requests and statistics. */
    public static String CHANNEL_NUM = "";

    /** The channel id that plugins name in their channel lists. */
    public static String channelId = "";

    /** The origin the P2P video player is told the stream comes from. */
    public static final String P2P_ORIGIN_TYPE = "netdisk";

    /**
     * The key a plugin lists among its restrictions to keep off this build (the XiaoMi edition,
     * see VendorUtils).
     */
    public static final String RESTRICTION_KEY = "xiaomi";

    /**
     * Sets the channel (its code is both the number and the id; the name and the test flag are
     * not kept here) and reads the version of the installed package.
     */
    public static void initChannel(Context context, String channelName, String channelCode, boolean useTest) {
        CHANNEL_NUM = channelCode;
        channelId = channelCode;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                APP_VERSION = info.versionName;
                VERSION = info.versionName;
                baseVersionName = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // the running package is always installed
        }
    }
}
