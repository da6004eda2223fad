/*
 * Gson-mapped file entry used inside feeds, albums and album operations and parcelled as JSON;
 * fs_id is kept as a String and size as a long.
 */
package com.baidu.netdisk.share.personalpage.io.model;

import com.google.gson.annotations.SerializedName;

/**
 * 动态或专辑里的一个文件
 */
public class FeedFile extends JsonParcelable {

    @SerializedName("fs_id")
    public String fsId;

    @SerializedName("server_filename")
    public String filename;

    @SerializedName("path")
    public String path;

    @SerializedName("size")
    public long size;

    @SerializedName("category")
    public int category;

    @SerializedName("thumburl")
    public String thumbUrl;

    public static final Creator<FeedFile> CREATOR = creator(FeedFile.class);
}
