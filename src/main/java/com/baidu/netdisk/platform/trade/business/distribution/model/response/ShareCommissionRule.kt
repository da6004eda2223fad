/*
 * Gson sets bcode by reflection, and it stays null when the server omits the field.
 */
package com.baidu.netdisk.platform.trade.business.distribution.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 商品的分佣规则（分享赚佣列表的一项，也是单个商品分佣信息的结果）
 * @property bcode 用户分享该商品的推广码
 */
class ShareCommissionRule : Serializable {
    @SerializedName("bcode")
    val bcode: String? = null
}
