/*
 * Gson-mapped response holding the channel code, the share type and the theme list data, built on
 * Response(0, 0L).
 */
package com.baidu.netdisk.platform.trade.business.distribution.model.response

import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.tradeplatform.api.response.Response
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 晒单列表
 */
@Tag("GetShowBillListResponse")
internal class GetShowBillListResponse protected constructor() : Response(0, 0L), Serializable {

    /**
     * 渠道id
     */
    @SerializedName("bcode")
    lateinit var bcode: String
        private set

    /**
     * 分享类型
     */
    @SerializedName("type")
    private lateinit var type: String

    /**
     * 主题列表
     */
    @SerializedName("theme_data")
    lateinit var themeData: ThemeListData
        private set


    /**
     * All three fields are lateinit, so if the JSON lacked bcode, type or theme_data, building
     * this string throws UninitializedPropertyAccessException.
     */
    override fun toString(): String =
        "GetShowBillListResponse(bcode='$bcode', type='$type', themeData=$themeData " +
                ", ${super.toString()})"

}
