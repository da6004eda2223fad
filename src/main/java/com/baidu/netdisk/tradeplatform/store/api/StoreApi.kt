/*
 * Retrofit endpoints for store lists, a seller's products and shop search; paths are relative to
 * the base path the caller supplies, and each method returns a Call that sends nothing until
 * executed.
 */
package com.baidu.netdisk.tradeplatform.store.api

import com.baidu.netdisk.tradeplatform.shop.api.response.SearchShopResponse
import com.baidu.netdisk.tradeplatform.store.api.response.StoreProductListResponse
import com.baidu.netdisk.tradeplatform.store.api.response.StoreResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface StoreApi {

    @GET("sellerlist")
    fun listStore(@Query("start") start: Int, @Query("limit") limit: Int, @Query("from")from: String?):
            Call<StoreResponse>

    @GET("listbyseller")
    fun listStoreProduct(@Query("sid") sid: String, @Query("start") start: Int,
                         @Query("limit") limit: Int, @Query("pOrigin") pOrigin: String): Call<StoreProductListResponse>

    /**
     * with_spu is sent as a plain integer, and Retrofit leaves a null from out of the query.
     */
    @GET("searchshop")
    fun searchStore(@Query("keyword") keyWord: String, @Query("with_spu") with_spu: Int, @Query("start") start: Int, @Query("limit") limit: Int, @Query("from")from: String?): Call<SearchShopResponse>
}
