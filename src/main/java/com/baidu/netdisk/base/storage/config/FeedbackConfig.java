/*
 * Parses the FEEDBACK_CONFIG JSON into a second instance and copies its three fields onto this
 * one, which the getters then return; empty input skips parsing, so every field stays null.
 */
package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Server config FEEDBACK_CONFIG: the text and page of the members' own feedback entry, and the member types (svip types) that get it.
 */
public class FeedbackConfig {
    @SerializedName("feedback_text")
    private String mFeedbackText;

    @SerializedName("feedback_url")
    private String mFeedbackUrl;

    @SerializedName("feedback_types")
    private ArrayList<String> mFeedbackTypes;

    /**
     * A null or empty value keeps the defaults.
     */
    public FeedbackConfig(@Nullable String value) {
        if (!TextUtils.isEmpty(value)) {
            init(value);
        }
    }

    private void init(String value) {
        try {
            // Parses as the runtime class; blank text or the literal null parses to null, which
            // leaves the fields untouched.
            FeedbackConfig config = new Gson().fromJson(value, this.getClass());
            if (config == null) {
                return;
            }
            // The fields are copied only after the parse succeeds, so a logged failure leaves all
            // three null rather than half set.
            this.mFeedbackText = config.mFeedbackText;
            this.mFeedbackUrl = config.mFeedbackUrl;
            this.mFeedbackTypes = config.mFeedbackTypes;
        } catch (JsonParseException e) {
            Logger2.d("FeedbackConfig", "init.JsonParseException.e:" + e.getMessage());
        } catch (IllegalArgumentException e) {
            Logger2.d("FeedbackConfig", "init.IllegalArgumentException.e:" + e.getMessage());
        }
    }

    public String getFeedbackText() {
        return mFeedbackText;
    }

    public String getFeedbackUrl() {
        return mFeedbackUrl;
    }

    public ArrayList<String> getFeedbackTypes() {
        // Returns the list field itself, not a copy, so a caller's changes are seen by every later
        // reader.
        return mFeedbackTypes;
    }
}
