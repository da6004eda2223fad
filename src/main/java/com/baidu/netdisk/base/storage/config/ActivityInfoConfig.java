package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * The running activities, from the ACTIVITY_INFO server config block.
 */
public class ActivityInfoConfig {

    @SerializedName("activity_ids")
    private String activityIds;

    public ActivityInfoConfig(@Nullable String value) {
        ServerConfigParser.fill(this, value);
    }

    /** The ids of the running activities, comma separated; null when there are none. */
    public String getActivityIds() {
        return activityIds;
    }
}
