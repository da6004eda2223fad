/*
 * A Retrofit description of the support endpoints. Each method maps to a GET on a path relative to
 * the configured base URL and returns a Call that the caller executes or enqueues. Query values
 * fixed in a path, such as type=1, are sent alongside those from @Query parameters.
 */
package com.baidu.netdisk.tradeplatform.api

import com.baidu.netdisk.tradeplatform.api.response.GetMakeRecommendResponse
import com.baidu.netdisk.tradeplatform.api.response.GetUnConsumedRecordStateResponse
import com.baidu.netdisk.tradeplatform.api.response.HotCategories
import com.baidu.netdisk.tradeplatform.api.response.HotQueries
import com.baidu.netdisk.tradeplatform.api.response.ProtoCheckResponse
import com.baidu.netdisk.tradeplatform.api.response.RecommendResponse
import com.baidu.netdisk.tradeplatform.api.response.Response
import com.baidu.netdisk.tradeplatform.api.response.ViewFrameworkProductAndUrlResponse
import com.baidu.netdisk.tradeplatform.api.response.ViewFrameworkResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface SupportApi {

    @GET("protocheck?type=1")
    fun protoCheck(): Call<ProtoCheckResponse>

    @GET("protoconfirm?type=1")
    fun protoConfirm(@Query("protover") version: Int): Call<Response>


    /**
     * 获取运营推荐
     * @param recommendPlace recommend place
     */
    @GET("recommend")
    fun recommend(@Query("id") recommendPlace: Int): Call<RecommendResponse>

    /**
     * 上报运营事件
     * @param recommendPlace recommend place
     * @param bannerId banner id to be reported
     */
    @GET("recommend?method=report")
    fun recommendReport(@Query("id") recommendPlace: Int, @Query("banner_id") bannerId: Long):
            Call<Response>

    @GET("report")
    fun report(@Query("actionid") actionId: Int, @Query("pid") pid: String, @Query("skuid") skuId: String?,
               @Query("progress") progress: Long?, @Query("porigin") pOrigin: String?): Call<Response>

    /**
     * Uses the same report endpoint as the overload above and adds the optional actiontype and
     * extra_info parameters.
     */
    @GET("report")
    fun report(@Query("actionid") actionId: Int, @Query("pid") pid: String, @Query("skuid") skuId: String?,
               @Query("progress") progress: Long?, @Query("porigin") pOrigin: String?,
               @Query("actiontype") actionType: Int?,
               @Query("extra_info") extraInfo: String?): Call<Response>


    @GET("hotquery")
    fun hotQuery(): Call<HotQueries>

    @GET("hotcategory")
    fun hotCategory(@Query("cid") cid: Int): Call<HotCategories>

    @GET("unconsumed")
    fun getUnConsumedRecordState(): Call<GetUnConsumedRecordStateResponse>

    @GET("makerrecommend")
    fun getMakeRecommend(@Query("psize") pageSize: Int): Call<GetMakeRecommendResponse>

    /**
     * 获取视图框架组件
     */
    @GET("cfg")
    fun getViewFramework(@Query("page") page: String): Call<ViewFrameworkResponse>

    /**
     * params is one string, so any structured data must be encoded by the caller before this call.
     */
    @GET("subcfg")
    fun getViewFrameworkProductAndUrl(
        @Query("params") params: String
    ): Call<ViewFrameworkProductAndUrlResponse>

    @GET
    fun getViewFrameworkProductAndUrl(
        @Url url: String, @Query("params") params: String
    ): Call<ViewFrameworkProductAndUrlResponse>
}
