/*
 * Two switches read from JSON by ServerConfigParser.fill; each getter returns its public field of
 * the same name.
 */
package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * What shares do for running activities, from the ACTIVITY_SETTINGS server config block.
 */
public class ActivitySettingsConfig {

    @SerializedName("task_report_enabled")
    public boolean isTaskReportEnabled;

    @SerializedName("task_popup_enabled")
    public boolean isTaskPopupEnabled;

    public ActivitySettingsConfig(@Nullable String value) {
        ServerConfigParser.fill(this, value);
    }

    public boolean isTaskReportEnabled() {
        return isTaskReportEnabled;
    }

    public boolean isTaskPopupEnabled() {
        return isTaskPopupEnabled;
    }
}
