package com.baidu.netdisk.gc.io.parser.model

/**
 * One page of a scan's list: empty folders (GarbageFileItem) or duplicate groups
 * (GarbageGroupListItem), with the paging info.
 */
class BaseGarbageFilesResponse<T>(
    val errno: Int,
    val info: GarbageListInfo?,
    val list: ArrayList<T>
)
