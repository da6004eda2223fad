package com.baidu.netdisk.cloudfile.io.model;

import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The changes of the drive since a cursor: changed files (deleted ones with isdelete 1), whether
 * more pages follow, whether the local copy must be dropped first (reset), and the cursor to ask
 * from next time.
 */
public class DiffResponse extends BaseResponse {

    @SerializedName("entries")
    public ArrayList<DiffEntry> entries;

    @SerializedName("has_more")
    public boolean hasMore;

    @SerializedName("reset")
    public boolean reset;

    @SerializedName("cursor")
    public String cursor;

    public static class DiffEntry extends CloudFile {

        @SerializedName("isdelete")
        public int isDelete;
    }
}
