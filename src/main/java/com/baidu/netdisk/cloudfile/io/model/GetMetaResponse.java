package com.baidu.netdisk.cloudfile.io.model;

import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The metas of files asked for by path.
 */
public class GetMetaResponse extends BaseResponse {

    @SerializedName("info")
    public ArrayList<CloudFile> info;
}
