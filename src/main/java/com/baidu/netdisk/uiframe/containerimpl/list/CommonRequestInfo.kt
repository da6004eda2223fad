/*
 * Parcelable list-request description with URL, POST flag, ordered key-value params and parser
 * type, which defaults to 0; @Parcelize generates the parcel code.
 */
package com.baidu.netdisk.uiframe.containerimpl.list

import android.os.Parcelable
import kotlin.Pair
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CommonRequestInfo(val first: Boolean,
    val url: String,
    val isPost: Boolean,
    val params: List<Pair<String, String>>,
    val parserType: Int = 0) : Parcelable
