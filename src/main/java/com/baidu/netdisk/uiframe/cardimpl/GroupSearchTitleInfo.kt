/*
 * Wraps one JSON "title" string, parsed by Gson and Parcelable via @Parcelize.
 */
package com.baidu.netdisk.uiframe.cardimpl

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
class GroupSearchTitleInfo(@SerializedName("title") var title: String) : Parcelable
