/*
 * Gson-mapped progress record of one task; it is Serializable so QueryRestTaskProgressResponse can
 * write a whole list of them with writeSerializable.
 */
package com.baidu.netdisk.share.io.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 一个离线下载任务的进度
 */
public class RestTaskProgress implements Serializable {

    /**
     * A fixed value keeps serialized instances readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("task_id")
    public String taskId;

    @SerializedName("task_name")
    public String taskName;

    @SerializedName("save_path")
    public String savePath;

    @SerializedName("status")
    public int status;

    @SerializedName("file_size")
    public long fileSize;

    @SerializedName("finished_size")
    public long finishedSize;
}
