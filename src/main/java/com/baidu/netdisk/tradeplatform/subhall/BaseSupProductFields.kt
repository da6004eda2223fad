package com.baidu.netdisk.tradeplatform.subhall

import com.baidu.netdisk.tradeplatform.product.model.SpuAttr
import com.baidu.netdisk.tradeplatform.product.model.Thumb
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 供给商品（会场、feed 流中的商品）的基本字段：店铺、价格、标题、类目、SPU 属性、缩略图与计数。
 * 价格以分为单位。
 */
open class BaseSupProductFields(
    @SerializedName("sname")
    val sName: String,
    @SerializedName("stype")
    val sType: Int,
    @SerializedName("sid")
    val sid: String,
    @SerializedName("old_price")
    val oldPrice: Int?,
    @SerializedName("vip_price")
    val vipPrice: Int?,
    @SerializedName("price")
    val price: Int,
    @SerializedName("is_free")
    val isFree: Int,
    @SerializedName("title")
    val title: String?,
    @SerializedName("desc")
    val desc: String?,
    @SerializedName("type")
    val type: Int,
    @SerializedName("cid")
    val cid: Int,
    @SerializedName("tid")
    val tid: Int,
    @SerializedName("preview_type")
    val previewType: Int,
    @SerializedName("spu")
    val spu: SpuAttr?,
    @SerializedName("status")
    val status: Int,
    @SerializedName("ptype")
    val pType: Int?,
    @SerializedName("thumb")
    val thumb: Thumb?,
    @SerializedName("thumbs")
    val thumbs: Array<Thumb>?,
    @SerializedName("play_count")
    val playCount: Long?,
    @SerializedName("sold_count")
    val soldCount: Long?,
    @SerializedName("view_count")
    val viewCount: Long?,
    @SerializedName("ctime")
    val cTime: Long?,
    @SerializedName("mtime")
    val mTime: Long?,
    @SerializedName("porigin")
    val pOrigin: String?
) : Serializable
