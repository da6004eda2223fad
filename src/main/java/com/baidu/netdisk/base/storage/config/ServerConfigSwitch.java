package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * An on/off switch of a server config block (such as CLOUD_IMAGE).
 */
public class ServerConfigSwitch {

    @SerializedName("enabled")
    public boolean isEnabled;

    public ServerConfigSwitch(@Nullable String value) {
        ServerConfigParser.fill(this, value);
    }
}
