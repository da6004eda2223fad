/*
 * Maps a magnet_info array of MagnetFile entries, each a file name with a long size, plus a total
 * count.
 */
package com.baidu.netdisk.share.io.model;

import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 磁力链接里的文件
 */
public class QueryMagnetInfoResponse extends BaseResponse {

    /**
     * Starts as an empty list, so callers get a non-null list when magnet_info is absent.
     */
    @SerializedName("magnet_info")
    public ArrayList<MagnetFile> magnetInfo = new ArrayList<MagnetFile>();

    @SerializedName("total")
    public int total;

    public static class MagnetFile {
        @SerializedName("file_name")
        public String fileName;

        @SerializedName("size")
        public long size;
    }
}
