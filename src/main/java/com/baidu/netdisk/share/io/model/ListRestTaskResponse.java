/*
 * Maps a task_info array of RestTaskProgress entries and a total count from one reply.
 */
package com.baidu.netdisk.share.io.model;

import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 离线下载任务列表
 */
public class ListRestTaskResponse extends BaseResponse {

    /**
     * Starts as an empty list, so it is non-null when the reply omits task_info; Gson replaces it
     * when the field is present.
     */
    @SerializedName("task_info")
    public ArrayList<RestTaskProgress> taskInfo = new ArrayList<RestTaskProgress>();

    @SerializedName("total")
    public int total;
}
