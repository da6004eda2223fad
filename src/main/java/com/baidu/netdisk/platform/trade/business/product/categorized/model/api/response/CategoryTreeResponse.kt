/*
 * Gson fills data from the reply's "data" field with the top-level categories. It stays null when
 * that field is absent, and only the class itself can set it.
 */
package com.baidu.netdisk.platform.trade.business.product.categorized.model.api.response

import com.baidu.netdisk.platform.trade.business.product.categorized.model.Category
import com.baidu.netdisk.tradeplatform.api.response.Response
import com.google.gson.annotations.SerializedName

/**
 * 分类树：各个一级分类
 */
class CategoryTreeResponse protected constructor() : Response(0, 0L) {

    @SerializedName("data")
    var data: Array<Category>? = null
        private set
}
