package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * The video quality settings and the guide to buy the higher qualities, from the
 * VIDEO_QUALITY_CONFIG server config block.
 */
public class VideoQualityConfig {

    /** The texts of one guide: what it says and its button. */
    public static class Guide {
        @SerializedName("title")
        public String title;

        @SerializedName("sub_title")
        public String subTitle;

        @SerializedName("button_text")
        public String buttonText;
    }

    /** The guide shown to users without VIP. */
    @SerializedName("normal_guide")
    public Guide normalGuide;

    /** The guide shown to VIP users (to upgrade). */
    @SerializedName("vip_guide")
    public Guide vipGuide;

    /** Sent with the guide's statistics. */
    @SerializedName("statistics_value")
    public String statisticsValue;

    /** 1 keeps non-VIP users from falling back to 720P. */
    @SerializedName("fallback_720_switch")
    public int fallback720Switch;

    @SerializedName("guide_title")
    public String guideTitle;

    @SerializedName("guide_content")
    public String guideContent;

    /** The experiment group ("atest", "btest", "ctest"); null outside the experiment. */
    @SerializedName("ab_test_group")
    public String abTestGroup;

    public VideoQualityConfig(@Nullable String value) {
        ServerConfigParser.fill(this, value);
    }
}
