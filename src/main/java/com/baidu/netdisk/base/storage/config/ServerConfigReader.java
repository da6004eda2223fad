package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * An on/off switch of a server config block (such as BAIDU_SEARCH_CONFIG).
 */
public class ServerConfigReader {

    @SerializedName("enabled")
    public boolean enabled;

    public ServerConfigReader(@Nullable String value) {
        ServerConfigParser.fill(this, value);
    }
}
