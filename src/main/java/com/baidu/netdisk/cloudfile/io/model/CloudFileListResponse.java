package com.baidu.netdisk.cloudfile.io.model;

import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of files: a folder's children or search results.
 */
public class CloudFileListResponse extends BaseResponse {

    @SerializedName("list")
    public ArrayList<CloudFile> list;

    @SerializedName("has_more")
    public int hasMore;
}
