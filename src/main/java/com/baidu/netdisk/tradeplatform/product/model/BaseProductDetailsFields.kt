package com.baidu.netdisk.tradeplatform.product.model

import com.baidu.netdisk.tradeplatform.viewframework.ViewFrameworkPrivilegeInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 商品详情的公共字段（服务端详情接口的 info）
 * @property pType 0 为单品，其他为专辑（系列课）
 * @property boughtSkuIds 用户已购的规格
 * @property privilege 商品的会员权益
 * @property secondType 商品的二级类型，1 为电子书
 */
open class BaseProductDetailsFields(
        @SerializedName("pid")
        val pid: String,
        @SerializedName("oid")
        val oid: String,
        @SerializedName("type")
        val type: Int,
        @SerializedName("title")
        val title: String?,
        @SerializedName("price")
        val price: Int?,
        @SerializedName("is_free")
        val isFree: Int?,
        @SerializedName("expire")
        val expire: Long?,
        @SerializedName("sid")
        val sid: String?,
        @SerializedName("sname")
        val sName: String?,
        @SerializedName("ptype")
        val pType: Int?,
        @SerializedName("spu")
        val spu: SpuAttr?,
        @SerializedName("thumbs")
        val thumbs: Array<Thumb>?,
        @SerializedName("bought_sku_ids")
        val boughtSkuIds: Array<Long>?,
        @SerializedName("privilege")
        val privilege: ViewFrameworkPrivilegeInfo?,
        @SerializedName("list")
        val list: Array<BaseProductAlbumSkuFields>?,
        @SerializedName("second_type")
        val secondType: Int?
) : Serializable {

    /**
     * 规格属性：音视频的时长（秒），文档的文件格式（扩展名）
     */
    class SkuAttr(
            @SerializedName("duration")
            val duration: Long?,
            @SerializedName("format")
            val format: String?
    ) : Serializable

    /** 免费商品：标为免费或价格为 0 */
    val isFreeOfCharge: Boolean
        get() = isFree == 1 || price == 0
}
