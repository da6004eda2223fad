/*
 * Declares a Retrofit call that fetches the category tree with a GET on the relative path tree.
 */
package com.baidu.netdisk.platform.trade.business.product.categorized.model.api

import com.baidu.netdisk.platform.trade.business.product.categorized.model.api.response.CategoryTreeResponse
import retrofit2.Call
import retrofit2.http.GET

interface CategorizedApi {
    @GET("tree")
    fun getCategoryTree(): Call<CategoryTreeResponse>
}
