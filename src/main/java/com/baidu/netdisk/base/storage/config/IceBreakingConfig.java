package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * The ice-breaking offer after a payment, from the ICE_BREAKING_CONFIG server config block.
 */
public class IceBreakingConfig {

    @SerializedName("enabled")
    public boolean isEnabled;

    public IceBreakingConfig(@Nullable String value) {
        ServerConfigParser.fill(this, value);
    }
}
