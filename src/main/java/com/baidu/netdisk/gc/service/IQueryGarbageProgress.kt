package com.baidu.netdisk.gc.service

/**
 * Told the total size a pre-scan found (MCommonApi.queryScanGarbageProgress).
 */
interface IQueryGarbageProgress {

    fun onTotalSizeQueried(totalSize: Long)
}
