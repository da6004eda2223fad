package com.baidu.netdisk.gc.io.parser.model

import com.google.gson.annotations.SerializedName

/**
 * The progress (0..100) of a scan or delete task; info once it is done.
 */
class QueryProgressResponse(
    @SerializedName("errno") val errno: Int = 0,
    @SerializedName("progress") val progress: Int = 0,
    @SerializedName("info") val queryInfo: QueryInfo? = null
)
