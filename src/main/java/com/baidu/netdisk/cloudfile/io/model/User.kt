package com.baidu.netdisk.cloudfile.io.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 用户头像和昵称
 *
 * @property nick         用户的昵称
 * @property avatar       用户头像
 */
@Parcelize
data class User(

    @SerializedName("uname") val nick: String,        // 用户的昵称

    @SerializedName("avatar") val avatar: String      // 用户头像

) : Parcelable
