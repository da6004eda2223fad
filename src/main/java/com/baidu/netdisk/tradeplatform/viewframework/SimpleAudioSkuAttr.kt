package com.baidu.netdisk.tradeplatform.viewframework

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * sku_attr k v 形式
 * @param duration 时长
 * @param freeDuration 体验时长
 * @param source 来源
 * @param thirdSkuParams 第三方关联信息
 * @param spuTitle 标题
 * @param seqnum 排序序号
 */
@Parcelize
data class SimpleAudioSkuAttr(@SerializedName("duration") val duration: Long?,
                              @SerializedName("free_duration") val freeDuration: Long?,
                              @SerializedName("source") val source: String?,
                              @SerializedName("third_params") val thirdSkuParams: SimplePlayParams?,
                              @SerializedName("spu_title") val spuTitle: String?,
                              @SerializedName("seqnum") val seqnum: Long?) : Parcelable
