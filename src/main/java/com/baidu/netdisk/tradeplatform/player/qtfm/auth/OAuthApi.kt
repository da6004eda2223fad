/*
 * Retrofit declarations for fetching and reporting the third-party token. The paths are relative
 * and are used with the "/pmall/oauth/" prefix that OAuthService passes to simpleSend.
 */
package com.baidu.netdisk.tradeplatform.player.qtfm.auth

import com.baidu.netdisk.tradeplatform.api.response.Response
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 第三方授权接口（"/pmall/oauth/"）：服务端为账号保存第三方 token
 */
interface OAuthApi {

    /**
     * @param force 1：服务端先刷新 token 再返回
     */
    @GET("gettoken")
    fun getToken(@Query("type") type: String, @Query("force") force: Int): Call<TokenResponse>

    @FormUrlEncoded
    @POST("reporttoken")
    fun reportToken(@Field("type") type: String, @Field("user_id") userId: String?,
                    @Field("access_token") accessToken: String?, @Field("refresh_token") refreshToken: String?,
                    @Field("expires_in") expiresIn: Int): Call<Response>
}
