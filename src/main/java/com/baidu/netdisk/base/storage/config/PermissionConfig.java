package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * The permission guides, from the PERMISSION_INFO server config block.
 */
public class PermissionConfig {

    /** Days between two showings of the auto-start guide. */
    @SerializedName("guide_interval_days")
    public int guideIntervalDays = 7;

    public PermissionConfig(@Nullable String value) {
        ServerConfigParser.fill(this, value);
    }
}
