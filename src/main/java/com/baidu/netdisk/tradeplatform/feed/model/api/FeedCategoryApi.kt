/*
 * Retrofit GET calls: one loads the home tabs, the other claims a privilege card with pid and
 * source queries.
 */
package com.baidu.netdisk.tradeplatform.feed.model.api

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface FeedCategoryApi {

    @GET("hometabs")
    fun tabList(): Call<HomeTabResponse>

    @GET("privilegecard/gift")
    fun obtainPrivilegeCard(@Query("pid") pid: String,
                            @Query("source") source: String): Call<ObtainPrivilegeCardResponse>
}
