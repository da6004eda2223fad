/*
 * Retrofit declarations for the three share requests. Each is a GET whose arguments become query
 * parameters, and each answer is parsed into a response class that adds one field to the common
 * errno and requestId.
 */
package com.baidu.netdisk.tradeplatform.share.api

import com.baidu.netdisk.tradeplatform.share.ShareInfo
import com.baidu.netdisk.tradeplatform.share.ShareObtainFreelyDetail
import com.baidu.netdisk.tradeplatform.api.response.Response
import com.google.gson.annotations.SerializedName
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 分享接口，路径相对于 "/pmall/share/"
 */
interface ShareLinkApi {

    class LinkResponse(errno: Int, requestId: Long, @SerializedName("info") val info: ShareInfo?) : Response(errno, requestId)

    /**
     * The JSON key is "pancode", mapped onto panCode.
     */
    class PanCodeResponse(errno: Int, requestId: Long, @SerializedName("pancode") val panCode: String?) : Response(errno, requestId)

    class ObtainFreelyResponse(errno: Int, requestId: Long, @SerializedName("info") val info: ShareObtainFreelyDetail?)
        : Response(errno, requestId)

    @GET("link")
    fun link(@Query("pid") pid: String, @Query("sku_id") skuId: String?): Call<LinkResponse>

    @GET("pancode")
    fun panCode(@Query("ptype") pType: Int, @Query("id") id: String, @Query("raw") rawShare: String): Call<PanCodeResponse>

    @GET("obtainfreely")
    fun obtainFreely(@Query("pid") pid: String): Call<ObtainFreelyResponse>
}
