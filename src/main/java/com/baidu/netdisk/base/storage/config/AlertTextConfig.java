package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * The text shown when a video may not be played, from the ALERT_TEXT_INFO server config block.
 */
public class AlertTextConfig {

    @SerializedName("enable")
    public boolean enable;

    @SerializedName("alert_text")
    public String alertText;

    public AlertTextConfig(@Nullable String value) {
        ServerConfigParser.fill(this, value);
    }
}
