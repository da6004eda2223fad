package com.baidu.netdisk.gc.io.parser.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * What a finished task found or did: the number of files and their bytes (for "history", the
 * bytes freed so far).
 */
@Parcelize
data class QueryInfo(
    @SerializedName("total_file_num") val totalFileNum: Int = 0,
    @SerializedName("total_size") val totalSize: Long = 0
) : Parcelable
