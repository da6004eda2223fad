package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * The pages the storage capacity bar leads to, from the CAPACITY_BAR_CONFIG server config block.
 */
public class CapacityBarConfig {

    /** The page offering more space. */
    @SerializedName("url")
    public String url;

    /** The page for managing the used space. */
    @SerializedName("manage_space_url")
    public String mManageSpaceUrl;

    public CapacityBarConfig(@Nullable String value) {
        ServerConfigParser.fill(this, value);
    }
}
