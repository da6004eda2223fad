/*
 * Retrofit declarations for the shop-follow endpoints: one GET for a page of the list and two form
 * POSTs that add or cancel follows.
 */
package com.baidu.netdisk.platform.trade.business.attention.model

import com.baidu.netdisk.platform.trade.business.attention.model.response.ListAttentionResponse
import com.baidu.netdisk.tradeplatform.api.response.Response
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 店铺关注接口，路径相对于 "/pmall/attention/"；关注对象的 id 列表以 JSON 数组文本发送
 */
interface AttentionApi {

    /**
     * All four values go in the query string. The list job fills limit with a fixed 20.
     */
    @GET("list")
    fun list(@Query("start") start: Int, @Query("limit") limit: Int, @Query("order_type") orderType: Int,
             @Query("order_direction") orderDirection: Int): Call<ListAttentionResponse>

    @FormUrlEncoded
    @POST("add")
    fun add(@Field("aid_list") aidList: String, @Field("from") from: String,
            @Field("p_origin") pOrigin: String?): Call<Response>

    @FormUrlEncoded
    @POST("cancel")
    fun cancel(@Field("aid_list") aidList: String): Call<Response>
}
