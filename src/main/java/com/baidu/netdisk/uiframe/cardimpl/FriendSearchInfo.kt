/*
 * Holds one user from a friend search result. Gson fills its fields from the snake_case JSON keys
 * named in @SerializedName, and @Parcelize generates the Parcelable code so an instance can travel
 * between Android components.
 */
package com.baidu.netdisk.uiframe.cardimpl

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Only followFlag and rel are var, so only they can be updated after parsing. Only name and tags
 * are declared nullable, though Gson may still leave other fields null when their key is absent.
 */
@Parcelize
class FriendSearchInfo(@SerializedName("uk") val uk: Long,
                       @SerializedName("name") val name: String?,
                       @SerializedName("uname") val uname: String,
                       @SerializedName("display_name") val displayName: String,
                       @SerializedName("remark") val remark: String,
                       @SerializedName("nick_name") val nickName: String,
                       @SerializedName("avatar_url") val avatarUrl: String,
                       @SerializedName("follow_flag") var followFlag: Int,
                       @SerializedName("rel") var rel: Int,
                       @SerializedName("black_flag") val blackFlag: Int,
                       @SerializedName("intro") val intro: String,
                       @SerializedName("active") val active: String,
                       @SerializedName("tags") val tags: Array<String>?) : Parcelable
