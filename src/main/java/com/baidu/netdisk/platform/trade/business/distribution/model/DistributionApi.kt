package com.baidu.netdisk.platform.trade.business.distribution.model

import com.baidu.netdisk.platform.trade.business.distribution.model.request.ShowBillListRequest
import com.baidu.netdisk.platform.trade.business.distribution.model.response.GetShowBillListResponse
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 分销接口，路径相对于 "/rest/2.0/xpan/"
 */
internal interface DistributionApi {

    /**
     * 商品的分享海报（晒单）主题列表
     */
    @FormUrlEncoded
    @POST("showbill")
    fun getShowBillList(@FieldMap request: ShowBillListRequest): Call<GetShowBillListResponse>
}
