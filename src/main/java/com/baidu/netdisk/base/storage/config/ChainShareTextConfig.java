package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * The text that goes with a shared link, from the CHAIN_SHARE_TEXT server config block.
 */
public class ChainShareTextConfig {

    @SerializedName("text")
    public String chainShareText = "";

    public ChainShareTextConfig(@Nullable String value) {
        ServerConfigParser.fill(this, value);
    }
}
