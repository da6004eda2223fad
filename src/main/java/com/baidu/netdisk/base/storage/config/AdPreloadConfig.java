package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * The video advert before playback, from the VIDEO_PRELOAD server config block.
 */
public class AdPreloadConfig {

    /** The page the advert button opens. */
    @SerializedName("action_url")
    public String actionUrl;

    @SerializedName("button_text")
    public String buttonText;

    @SerializedName("promotion_text")
    public String promotionText;

    /** Seconds of the advert before it can be skipped. */
    @SerializedName("ad_seek_time")
    public int adSeekTime;

    public AdPreloadConfig(@Nullable String value) {
        ServerConfigParser.fill(this, value);
    }
}
