/*
 * One page of album operations, each with an int type, a creation time and a FeedFile, plus a
 * has_more flag kept as an int.
 */
package com.baidu.netdisk.share.personalpage.io.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 专辑的操作记录（加入、移出文件等），分页
 */
public class AlbumOperationList extends JsonParcelable {

    @SerializedName("list")
    public ArrayList<Operation> operations;

    @SerializedName("has_more")
    public int hasMore;

    /**
     * Operation is not a JsonParcelable itself; it travels only inside the JSON of the enclosing
     * list.
     */
    public static class Operation {
        @SerializedName("op_type")
        public int type;

        @SerializedName("ctime")
        public long ctime;

        @SerializedName("file")
        public FeedFile file;
    }

    public static final Creator<AlbumOperationList> CREATOR = creator(AlbumOperationList.class);
}
