package com.baidu.netdisk.base.utils;

import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;

/**
 * The user's transfer choices that outlive one session.
 */
public final class TransferSettings {

    /** Set when the user refused to let transfers run over the mobile network. */
    private static final String KEY_MOBILE_NETWORK_REJECTED = "transfer_mobile_network_rejected";

    private TransferSettings() {
    }

    public static void setMobileNetworkRejected(boolean rejected) {
        ConfigPreferences.getInstance().putBoolean(KEY_MOBILE_NETWORK_REJECTED, rejected);
        ConfigPreferences.getInstance().asyncCommit();
    }
}
