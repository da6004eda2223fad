/*
 * Holds a title and a message that Gson fills from the JSON keys "title" and "message", and that
 * Parcelize makes Parcelable so it can be put in a Bundle.
 */
package com.baidu.netdisk.tradeplatform.privilege

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class VipPrivilegeMsg(
        @SerializedName("title")
        val title: String,
        @SerializedName("message")
        val message: String
) : Parcelable
