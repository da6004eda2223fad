package com.baidu.netdisk.base.network;

/**
 * Web pages of the app's servers.
 */
public final class ServerURL {

    private ServerURL() {
    }

    public static String getVipWap() {
        return NetworkConfig.getVipWap();
    }

    /**
     * The page that asks the user to verify the account.
     */
    public static String getVerifyUrl() {
        return NetworkConfig.getServerUrl() + "wap/verify";
    }
}
