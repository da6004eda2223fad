package com.baidu.netdisk.tradeplatform.product.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 商品详情里的一个规格（单品的规格及其订单号；文档为其中的一个文件）
 * @property size 文件大小（字节）
 */
class BaseProductAlbumSkuFields(
        @SerializedName("oid")
        val oid: String?,
        @SerializedName("sku_id")
        val skuId: String?,
        @SerializedName("title")
        val title: String?,
        @SerializedName("size")
        val size: Long,
        @SerializedName("sku_attr")
        val skuAttr: BaseProductDetailsFields.SkuAttr?
) : Serializable
