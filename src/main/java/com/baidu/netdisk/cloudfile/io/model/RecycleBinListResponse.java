package com.baidu.netdisk.cloudfile.io.model;

import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A page of the recycle bin, newest first, each file with the days it is still kept.
 */
public class RecycleBinListResponse extends BaseResponse {

    @SerializedName("list")
    public ArrayList<RecycleBinFile> list;

    public static class RecycleBinFile extends CloudFile {

        @SerializedName("leftDays")
        public int leftDays;
    }
}
