/*
 * Gson-mapped feed entry holding its poster, title, category, creation time and files. file_count
 * is mapped separately from the filelist array, so it is not derived from files.
 */
package com.baidu.netdisk.share.personalpage.io.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 一条动态：某人的一次公开分享或专辑更新
 */
public class Feed extends JsonParcelable {

    @SerializedName("feed_id")
    public String feedId;

    @SerializedName("uk")
    public String uk;

    @SerializedName("uname")
    public String name;

    @SerializedName("avatar_url")
    public String avatarURL;

    @SerializedName("title")
    public String title;

    @SerializedName("category")
    public int category;

    @SerializedName("ctime")
    public long ctime;

    @SerializedName("file_count")
    public int fileCount;

    /**
     * May be null when the reply has no filelist, since the field has no default.
     */
    @SerializedName("filelist")
    public ArrayList<FeedFile> files;

    public static final Creator<Feed> CREATOR = creator(Feed.class);
}
