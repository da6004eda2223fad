package com.baidu.netdisk.config.io.response;

import com.google.gson.annotations.SerializedName;

/**
 * One server config entry: its key, its value (often JSON text) and the value's version.
 */
public class ConfigResponse {

    @SerializedName("key")
    public String key;

    @SerializedName("value")
    public String value;

    @SerializedName("version")
    public String version;
}
