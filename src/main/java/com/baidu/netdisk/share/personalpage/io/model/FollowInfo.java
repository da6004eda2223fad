/*
 * Gson-mapped followed user with the same fields as FansInfo; a Parcel carries it as one JSON
 * string through JsonParcelable.creator.
 */
package com.baidu.netdisk.share.personalpage.io.model;

import com.google.gson.annotations.SerializedName;

/**
 * 关注的人
 */
public class FollowInfo extends JsonParcelable {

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

    public static final Creator<FollowInfo> CREATOR = creator(FollowInfo.class);
}
