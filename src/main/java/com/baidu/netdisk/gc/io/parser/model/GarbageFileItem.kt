package com.baidu.netdisk.gc.io.parser.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * One file (or empty folder) a scan found. index is its place in the scan result, which the
 * delete request sends back with the fs_id. Duplicates carry their group_index; smart_choose 1
 * marks the copy the server suggests keeping. selected is the list's own state.
 */
@Parcelize
data class GarbageFileItem(
    @SerializedName("fs_id") val fs_id: Long = 0,
    @SerializedName("index") val index: Int = 0,
    @SerializedName("path") val path: String = "",
    @SerializedName("server_filename") val server_filename: String = "",
    @SerializedName("size") val size: Long = 0,
    @SerializedName("group_index") var group_index: Int = 0,
    @SerializedName("smart_choose") val smart_choose: Int = 0,
    var selected: Boolean = false
) : Parcelable
