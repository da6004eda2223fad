/*
 * Extends the base network response with the list of books read from the JSON key books, and is
 * Parcelable so it can travel in a Parcel.
 */
package com.baidu.netdisk.bdreader.api.response

import android.os.Parcelable

import com.baidu.netdisk.bdreader.api.model.Book
import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse
import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
class AddNovelToShelfResponse(
        @SerializedName("books") val books: ArrayList<Book>
) : BaseNetResponse(), Parcelable
