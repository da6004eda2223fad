package com.baidu.netdisk.tradeplatform.privilege.api

import com.baidu.netdisk.tradeplatform.privilege.PrivilegeInfoResponse
import retrofit2.Call
import retrofit2.http.GET

/**
 * Paths are relative to "/pmall/privilege/".
 */
interface PrivilegeApi {

    /**
     * 当前用户的 VIP 特权
     */
    @GET("vipinfo")
    fun queryVipPrivilegeInfo(): Call<PrivilegeInfoResponse>
}
