package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The feedback entry on the me page, from its server config block.
 */
public class FeedbackConfig {

    @SerializedName("feedback_text")
    private String feedbackText;

    @SerializedName("feedback_url")
    private String feedbackUrl;

    @SerializedName("feedback_types")
    private ArrayList<String> feedbackTypes = new ArrayList<String>();

    public FeedbackConfig(@Nullable String value) {
        ServerConfigParser.fill(this, value);
    }

    public String getFeedbackText() {
        return feedbackText;
    }

    public String getFeedbackUrl() {
        return feedbackUrl;
    }

    public ArrayList<String> getFeedbackTypes() {
        return feedbackTypes;
    }
}
