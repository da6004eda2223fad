/*
 * Holds one pairing of a string skuId with an integer specId, plus its own integer id.
 */
package com.baidu.netdisk.tradeplatform.product.model

/**
 * 产品与规格的对应关系
 */
data class SkusSpecs(
    val id: Int,
    val specId: Int,
    val skuId: String
) {
    override fun toString(): String {
        return "SkusSpecs(id=$id, specId=$specId, skuId='$skuId')"
    }
}
