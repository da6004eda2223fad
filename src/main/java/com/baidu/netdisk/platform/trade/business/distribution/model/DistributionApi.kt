package com.baidu.netdisk.platform.trade.business.distribution.model

import com.baidu.netdisk.platform.trade.business.distribution.model.request.ShowBillListRequest
import com.baidu.netdisk.platform.trade.business.distribution.model.response.GetShowBillListResponse
import com.baidu.netdisk.platform.trade.business.distribution.model.response.ShareCommissionListResponse
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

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

    /**
     * 商品 pid 的分享赚佣列表（用户分享该商品的推广码）
     */
    @GET("sharecommission")
    fun getShareCommissionList(@Query("pid") pid: String): Call<ShareCommissionListResponse>
}
