/*
 * Gson-mapped profile with counts of fans, follows and public shares; user_type and is_vip are
 * ints, not booleans.
 */
package com.baidu.netdisk.share.personalpage.io.model;

import com.google.gson.annotations.SerializedName;

/**
 * 个人主页的用户信息
 */
public class UserInfo extends JsonParcelable {

    @SerializedName("uk")
    public String uk;

    @SerializedName("uname")
    public String name;

    @SerializedName("avatar_url")
    public String avatarURL;

    @SerializedName("intro")
    public String intro;

    @SerializedName("user_type")
    public int userType;

    /**
     * Kept as the int the server sends; no boolean conversion happens here.
     */
    @SerializedName("is_vip")
    public int isVIP;

    @SerializedName("fans_count")
    public int fansCount;

    @SerializedName("follow_count")
    public int followCount;

    @SerializedName("pubshare_count")
    public int pubshareCount;

    public static final Creator<UserInfo> CREATOR = creator(UserInfo.class);
}
