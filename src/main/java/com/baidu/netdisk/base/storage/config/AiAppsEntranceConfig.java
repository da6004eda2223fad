package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * The mini-app entry on the me page, from the AIAPPS server config block.
 */
public class AiAppsEntranceConfig {

    /** Whether the entry opens the mini-app directly rather than its list. */
    @SerializedName("open_swan_directly")
    public boolean openSwanDirectly;

    public AiAppsEntranceConfig(@Nullable String value) {
        ServerConfigParser.fill(this, value);
    }
}
