/*
 * Extends the base network response with a list of books and a has_more value, kept as an Int
 * rather than a Boolean, each read from its JSON key.
 */
package com.baidu.netdisk.bdreader.api.response

import android.os.Parcelable

import com.baidu.netdisk.bdreader.api.model.Book
import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse
import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
class NovelListQueryResponse(
        @SerializedName("has_more") val has_more: Int,
        @SerializedName("books") val books: ArrayList<Book>
) : BaseNetResponse(), Parcelable
