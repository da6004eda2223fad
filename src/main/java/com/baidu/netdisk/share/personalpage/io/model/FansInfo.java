/*
 * Gson-mapped fan entry with uk, name, avatar, intro and fan count; a Parcel carries it as one
 * JSON string through JsonParcelable.creator.
 */
package com.baidu.netdisk.share.personalpage.io.model;

import com.google.gson.annotations.SerializedName;

/**
 * 粉丝
 */
public class FansInfo extends JsonParcelable {

    @SerializedName("uk")
    public String uk;

    @SerializedName("uname")
    public String name;

    @SerializedName("avatar_url")
    public String avatarURL;

    @SerializedName("intro")
    public String intro;

    @SerializedName("fans_count")
    public int fansCount;

    public static final Creator<FansInfo> CREATOR = creator(FansInfo.class);
}
