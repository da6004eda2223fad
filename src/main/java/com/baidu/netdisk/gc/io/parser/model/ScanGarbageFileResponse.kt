package com.baidu.netdisk.gc.io.parser.model

import com.google.gson.annotations.SerializedName

/**
 * The id of the scan task the server started.
 */
class ScanGarbageFileResponse(
    @SerializedName("errno") val errno: Int = 0,
    @SerializedName("taskid") val taskId: String? = null
)
