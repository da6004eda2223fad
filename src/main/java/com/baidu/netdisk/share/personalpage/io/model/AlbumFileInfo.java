/*
 * Pairs album_id with its FeedFile; it is parcelled as one JSON string through JsonParcelable's
 * shared creator.
 */
package com.baidu.netdisk.share.personalpage.io.model;

import com.google.gson.annotations.SerializedName;

/**
 * 专辑里的一个文件及其所在专辑
 */
public class AlbumFileInfo extends JsonParcelable {

    @SerializedName("album_id")
    public String albumId;

    @SerializedName("file")
    public FeedFile file;

    public static final Creator<AlbumFileInfo> CREATOR = creator(AlbumFileInfo.class);
}
