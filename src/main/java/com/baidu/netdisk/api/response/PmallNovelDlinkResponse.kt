/*
 * Gson target holding dlink, made Parcelable by the Parcelize plugin.
 */
package com.baidu.netdisk.api.response

import android.os.Parcelable
import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
class PmallNovelDlinkResponse(@SerializedName("dlink") val dlink: String) : BaseNetResponse(), Parcelable
