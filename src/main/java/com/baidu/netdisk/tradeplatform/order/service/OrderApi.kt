/*
 * Declares Retrofit endpoints for an order's lifecycle, each returning a Call that the caller must
 * execute or enqueue. Paths are relative, so the Retrofit instance's base URL decides where they
 * go.
 */
package com.baidu.netdisk.tradeplatform.order.service

import com.baidu.netdisk.tradeplatform.api.response.Response
import com.baidu.netdisk.tradeplatform.order.persistence.ProductOrder

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface OrderApi {

    /**
     * The fields go in a form-encoded body, and Retrofit leaves out any null optional field.
     */
    @FormUrlEncoded
    @POST("create")
    fun create(@Field("oid") orderId: String, @Field("pid") pid: String, @Field("sku_id") skuId: String?, @Field("auth_subject") authInfo: String?, @Field("bcode") bCode: String?, @Field("porigin") pOrigin: String?): Call<CreateOrder>

    /**
     * Null query values are dropped from the URL, so by default no limit is sent.
     */
    @GET("list")
    fun list(@Query("cursor") cursor: String?, @ProductOrder.Status @Query("status") status: Int?, @Query("category") type: Int?, @Query("limit") limit: Int? = null): Call<Orders>

    @GET("count")
    fun count(@ProductOrder.Status @Query("status") status: Int): Call<CountResponse>

    /**
     * This is a POST, but the order id travels in the query string, not a body.
     */
    @POST("cancel")
    fun cancel(@Query("oid") orderId: String): Call<Response>

    @POST("buy")
    fun buy(@Query("oid") orderId: String): Call<CreateOrder>

    @POST("delete")
    fun delete(@Query("oid") orderId: String): Call<Response>

    @GET("query")
    fun query(@Query("oid") orderId: String): Call<QueryResponse>

}
