package com.baidu.netdisk.gc.io.parser.model

import com.google.gson.annotations.SerializedName

/**
 * status "success" or "failed" when the delete ended at once, else "running" with the id of the
 * delete task to poll.
 */
class DeleteGarbageFilesResponse(
    @SerializedName("errno") val errno: Int = 0,
    @SerializedName("status") val status: String? = null,
    @SerializedName("taskid") val deleteTaskId: String? = null
)
