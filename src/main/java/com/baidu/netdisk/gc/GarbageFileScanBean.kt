/*
 * Immutable snapshot of one garbage scan task: total size, count, progress and task id, all empty
 * or zero by default.
 */
package com.baidu.netdisk.gc

data class GarbageFileScanBean(
    val totalSize: Long = 0,
    val totalNum: Int = 0,
    val progress: Int = 0,
    val taskId: String? = null
)
