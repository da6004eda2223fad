package com.baidu.netdisk.cloudfile.io.model;

import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * api/filemetas的返回：每个请求路径的文件信息
 */
public class GetMetaResponse extends BaseResponse {

    @SerializedName("info")
    public ArrayList<Meta> info;

    public static class Meta {
        @SerializedName("path")
        public String path;

        @SerializedName("fs_id")
        public long fsId;

        @SerializedName("size")
        public long size;
    }
}
