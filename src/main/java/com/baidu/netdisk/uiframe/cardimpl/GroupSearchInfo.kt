/*
 * Holds one group from a group search result, filled by Gson from the @SerializedName keys and
 * made Parcelable by @Parcelize; the key "photoinfo" maps to photoAvatar.
 */
package com.baidu.netdisk.uiframe.cardimpl

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Every field is a var, so the object can be edited after parsing.
 */
@Parcelize
class GroupSearchInfo(@SerializedName("gid") var gid: Long,
                      @SerializedName("name") var name: String,
                      @SerializedName("gdesc") var gdesc: String,
                      @SerializedName("tags") var tags: Array<String>,
                      @SerializedName("photoinfo") var photoAvatar: Array<String>,
                      @SerializedName("inside") var inside: Int,
                      @SerializedName("sign") var sign: String,
                      @SerializedName("invite_uk") var inviteUk: Long,
                      @SerializedName("invite_time") var inviteTime: Long):Parcelable
