package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * The paging sizes of the smart device (transfer assistant) lists, from the SMART_DEVICE server config block.
 */
public class ServerConfigValue {

    @SerializedName("page_limit")
    public int pageLimit = 50;

    @SerializedName("list_limit")
    public int listLimit = 50;

    @SerializedName("my_send_limit")
    public int mySendLimit = 50;

    @SerializedName("page_size")
    public int pageSize = 50;

    public ServerConfigValue(@Nullable String value) {
        ServerConfigParser.fill(this, value);
    }
}
