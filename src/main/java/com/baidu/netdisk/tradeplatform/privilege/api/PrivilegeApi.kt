package com.baidu.netdisk.tradeplatform.privilege.api

import com.baidu.netdisk.tradeplatform.api.response.Response
import com.baidu.netdisk.tradeplatform.privilege.PrivilegeInfoResponse
import com.baidu.netdisk.tradeplatform.privilege.PrivilegeTipResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Paths are relative to "/pmall/privilege/".
 */
interface PrivilegeApi {

    /**
     * 当前用户的 VIP 特权
     */
    @GET("vipinfo")
    fun queryVipPrivilegeInfo(): Call<PrivilegeInfoResponse>

    /**
     * 是否要提示会员特权有更新
     */
    @GET("tipstatus")
    fun queryVipPrivilegeTip(): Call<PrivilegeTipResponse>

    /**
     * 领取单曲付费体验
     */
    @FormUrlEncoded
    @POST("obtain")
    fun obtainPrivilegeProduct(@Field("pid") pid: String, @Field("sku_id") skuId: String): Call<Response>
}
