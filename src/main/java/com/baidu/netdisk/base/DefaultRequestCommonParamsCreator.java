/*
 * Supplies the common values that RequestCommonParams attaches to requests: device info, token,
 * user-agent, user level and a parameter version. NetdiskCommonConfig.init2 registers an instance
 * of this type through RequestCommonParams.init.
 */
package com.baidu.netdisk.base;

import android.os.Build;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.AppConstants;
import com.baidu.netdisk.kernel.architecture.net.RequestCommonParams;

public class DefaultRequestCommonParamsCreator implements RequestCommonParams.RequestCommonParamsCreator {
    @Override
    public String getDeviceInfo() {
        // The result has the form android_<release>_<model>_bd-netdisk_<channel>, for example
        // android_9_Pixel_bd-netdisk_<CHANNEL_NUM>.
        StringBuilder sb = new StringBuilder();
        sb.append("android_");
        sb.append(Build.VERSION.RELEASE);
        sb.append("_");
        sb.append(Build.MODEL);
        sb.append("_bd-netdisk_");
        sb.append(AppConstants.CHANNEL_NUM);
        return sb.toString();
    }

    @Override
    public String getRequestToken() {
        return RequestCommonParams.getRequestToken();
    }

    @Override
    public String getUserAgentHeader() {
        return getUserAgent();
    }

    @Override
    public String getUserLevel() {
        // The account level is sent as a decimal string, so level 3 becomes "3".
        return String.valueOf(AccountUtils.getInstance().getLevel());
    }

    /**
     * The result has the form netdisk;<app
     * version>;<sdk>;android-android;<framework>;JSbridge4.0.0, because the literal
     * "android-android;" already ends with its own separator.
     */
    private static String getUserAgent() {
        StringBuilder sb = new StringBuilder();
        sb.append("netdisk");
        sb.append(";");
        sb.append(AppConstants.APP_VERSION);
        sb.append(";");
        sb.append(RequestCommonParams.getSdkVersion());
        sb.append(";");
        sb.append("android-android;");
        sb.append(RequestCommonParams.getFrameworkVersion());
        sb.append(";");
        sb.append("JSbridge4.0.0");
        return sb.toString();
    }

    @Override
    public String getParamVersion() {
        // Constant parameter version "1".
        return "1";
    }
}
