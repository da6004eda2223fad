package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * Where the VIP entry leads, from the VIP_CENTER server config block.
 */
public class VipCenterConfig {

    /** Whether the native pay page opens instead of the VIP centre web page. */
    @SerializedName("use_pay_page")
    public boolean usePayPage;

    public VipCenterConfig(@Nullable String value) {
        ServerConfigParser.fill(this, value);
    }
}
