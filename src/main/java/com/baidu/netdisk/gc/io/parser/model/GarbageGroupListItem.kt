package com.baidu.netdisk.gc.io.parser.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * One group of duplicate files (same content). A page of the list may end inside a group; the
 * rest of it comes with the next page under the same group_index. smart_choose is -1 when the
 * server suggests no copy to keep. selectCount and groupBroken are the list's own state.
 */
@Parcelize
data class GarbageGroupListItem(
    @SerializedName("group_index") val group_index: Int = 0,
    @SerializedName("smart_choose") val smart_choose: Int = -1,
    @SerializedName("list") val data: ArrayList<GarbageFileItem> = ArrayList(),
    var selectCount: Int = 0,
    var groupBroken: Boolean = false
) : Parcelable
