/*
 * A category node filled by Gson from the "cid" field; only this class can set it.
 */
package com.baidu.netdisk.platform.trade.business.product.categorized.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 分类树中的一个分类，cid 为其 id
 */
class Category : Serializable {

    @SerializedName("cid")
    var cid: String? = null
        private set
}
