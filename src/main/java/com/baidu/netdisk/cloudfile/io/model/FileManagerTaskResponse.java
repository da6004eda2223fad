package com.baidu.netdisk.cloudfile.io.model;

import com.google.gson.annotations.SerializedName;

/**
 * The state of a server file task (move, copy, delete ...): "running", "success" or "failed",
 * its progress in percent and, on failure, the task's error number.
 */
public class FileManagerTaskResponse {

    @SerializedName("status")
    public String status;

    @SerializedName("progress")
    public int progress;

    @SerializedName("task_errno")
    public int taskErrno;
}
