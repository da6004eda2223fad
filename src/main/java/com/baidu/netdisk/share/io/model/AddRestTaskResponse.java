/*
 * Gson-mapped response that adds only the task_id string to whatever BaseResponse itself maps from
 * the reply.
 */
package com.baidu.netdisk.share.io.model;

import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class AddRestTaskResponse extends BaseResponse {

    @SerializedName("task_id")
    public String taskId;
}
