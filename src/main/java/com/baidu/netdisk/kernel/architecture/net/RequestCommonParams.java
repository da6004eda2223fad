package com.baidu.netdisk.kernel.architecture.net;

import android.os.Build;

import com.baidu.netdisk.kernel.architecture.AppConstants;

import java.util.UUID;

/**
 * The values every request of the app carries (client type, channel, version, user agent, ...).
 * The app hands in the part that depends on it through init (NetdiskCommonConfig.init2).
 */
public final class RequestCommonParams {

    /**
     * Client type of the Android app.
     */
    private static final String CLIENT_TYPE = "1";

    private static RequestCommonParamsCreator sCreator;

    private RequestCommonParams() {
    }

    public static void init(RequestCommonParamsCreator creator) {
        sCreator = creator;
    }

    public static String getClientType() {
        return CLIENT_TYPE;
    }

    public static String getChannel() {
        return AppConstants.CHANNEL_NUM;
    }

    public static String getAppVersion() {
        return AppConstants.APP_VERSION;
    }

    public static String getDevUid() {
        return AppConstants.DEVUID;
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getFrameworkVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * A fresh token for each request, so that the server can tell two sends of one request apart.
     */
    public static String getRequestToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getUserAgent() {
        if (sCreator != null) {
            return sCreator.getUserAgentHeader();
        }
        return "netdisk;" + AppConstants.APP_VERSION + ";" + getSdkVersion() + ";android-android;"
                + getFrameworkVersion();
    }

    public static String getUserLevel() {
        return sCreator == null ? null : sCreator.getUserLevel();
    }

    /**
     * What the app adds to the common parameters.
     */
    public interface RequestCommonParamsCreator {

        String getDeviceInfo();

        String getRequestToken();

        String getUserAgentHeader();

        String getUserLevel();

        String getParamVersion();
    }
}
