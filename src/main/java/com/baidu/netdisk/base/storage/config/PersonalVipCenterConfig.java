package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * The VIP guide on the user info card, from the PERSONAL_VIP_CENTER server config block.
 */
public class PersonalVipCenterConfig {

    @SerializedName("show_guide_in_userinfo")
    public boolean showGuideInUserinfo;

    @SerializedName("guide_text_in_userinfo")
    public String guideTextInUserinfo;

    @SerializedName("guide_in_userinfo_url")
    public String guideInUserinfoUrl;

    public PersonalVipCenterConfig(@Nullable String value) {
        ServerConfigParser.fill(this, value);
    }
}
