/*
 * Carries one pid, mapped from the JSON key "pid" and passable as a Parcelable.
 */
package com.baidu.netdisk.tradeplatform.privilege

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Info(
        @SerializedName("pid")
        val pid: String
) : Parcelable
