/*
 * Retrofit turns each method into a call on the collect endpoints. add and remove post form
 * fields, while list and query put their arguments in the query string. All four return a Call
 * that does nothing until it is executed or enqueued. list pages with start as the offset and
 * limit as the page size.
 */
package com.baidu.netdisk.platform.trade.business.favorite.model.api

import com.baidu.netdisk.platform.trade.business.favorite.model.api.response.FavoriteListResponse
import com.baidu.netdisk.platform.trade.business.favorite.model.api.response.FavoriteQueryResponse
import com.baidu.netdisk.tradeplatform.api.response.Response
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 商品收藏接口，路径相对于 "/pmall/product/collect/"；商品 id 列表以 JSON 数组文本发送
 */
interface FavoriteApi {

    @FormUrlEncoded
    @POST("add")
    fun add(@Field("pid_list") pidList: String, @Field("from") from: String): Call<Response>

    @GET("list")
    fun list(@Query("start") start: Int, @Query("limit") limit: Int): Call<FavoriteListResponse>

    @GET("query")
    fun query(@Query("pid") pid: String): Call<FavoriteQueryResponse>

    @FormUrlEncoded
    @POST("remove")
    fun remove(@Field("pid_list") pidList: String): Call<Response>
}
