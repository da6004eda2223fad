/*
 * Product privilege data that Gson maps. privilegeInfoType is another name for type and returns
 * the same nullable value.
 */
package com.baidu.netdisk.tradeplatform.viewframework

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 商品的特权信息：特权类型（1 畅享会员可免费享用）、新类型与说明
 */
class ViewFrameworkPrivilegeInfo(
    @SerializedName("type")
    val type: Int?,
    @SerializedName("new_type")
    val nType: Int?,
    @SerializedName("desc")
    val description: String?
) : Serializable {

    val privilegeInfoType: Int?
        get() = type
}
