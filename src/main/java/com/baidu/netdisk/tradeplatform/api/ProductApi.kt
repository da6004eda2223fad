package com.baidu.netdisk.tradeplatform.api

import com.baidu.netdisk.tradeplatform.api.response.ProductListResponse
import com.baidu.netdisk.tradeplatform.search.SearchSugResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 商品接口，路径相对于 "/pmall/v3/product/"。列表的每一项以库表的列名为键。
 * Retrofit leaves out a query parameter whose value is null.
 */
interface ProductApi {

    /** 一级类目下的二级类目 */
    @GET("category")
    fun allCategory(@Query("cid") cid: Int): Call<ProductListResponse>

    /** 类目下的商品 */
    @GET("listbycid")
    fun listByCid(@Query("type") type: Int?, @Query("cid") cid: Int, @Query("tid") tid: Int?, @Query("order") order: Int,
                  @Query("desc") isDesc: Int?, @Query("price_range") priceRange: String?, @Query("start") start: Int,
                  @Query("new_cid") byNewCid: Int, @Query("limit") limit: Int): Call<ProductListResponse>

    /** 网盘原有产品列表 */
    @GET("list")
    fun list(@Query("type") type: Int, @Query("cid") cid: Int, @Query("tid") tid: Int?, @Query("order") order: Int,
             @Query("desc") isDesc: Int?, @Query("price_range") priceRange: String?, @Query("start") start: Int,
             @Query("limit") limit: Int): Call<ProductListResponse>

    /** 课程/图集/直播列表 */
    @GET("imagelist")
    fun listImage(@Query("cid") cid: Int, @Query("tid") tid: Int, @Query("start") start: Int,
                  @Query("limit") limit: Int): Call<ProductListResponse>

    /** 商品详情（info 为详情） */
    @GET("detail")
    fun detail(@Query("pid") pid: String, @Query("skuid") skuId: String?, @Query("uid") uid: String?,
               @Query("porigin") pOrigin: String?): Call<ProductListResponse>

    /** 商品缩略图（info 为 {url}） */
    @GET("thumbnail")
    fun thumbnail(@Query("pid") pid: String, @Query("skuid") skuId: String, @Query("width") width: Int,
                  @Query("height") height: Int): Call<ProductListResponse>

    /** 专辑（系列课）的子商品，order 0 升序、1 降序 */
    @GET("children")
    fun children(@Query("pid") pid: String, @Query("start") start: Int, @Query("limit") limit: Int,
                 @Query("order") order: Int): Call<ProductListResponse>

    /** 搜索，type 为 image、audio 或 document */
    @GET("search")
    fun search(@Query("type") type: String, @Query("keyword") keyword: String, @Query("cid") cid: Int?,
               @Query("tid") tid: Int?, @Query("sort") sortType: String?, @Query("desc") isDesc: String?,
               @Query("price_range") priceRange: String?, @Query("start") start: Int, @Query("limit") limit: Int,
               @Query("from") from: String?): Call<ProductListResponse>

    /** 客户端配置（info 为配置） */
    @GET("config")
    fun config(@Query("force") force: Int): Call<ProductListResponse>

    /** 运营位（专区）的商品，info 为专区信息 */
    @GET("arealist")
    fun listArea(@Query("area_id") areaId: Int, @Query("area_type") areaType: Int, @Query("start") start: Int,
                 @Query("limit") limit: Int): Call<ProductListResponse>

    /** 商品的权益标记（info 为标记） */
    @GET("privilegeflag")
    fun privilegeFlag(@Query("pid") pid: String, @Query("skuid") skuId: String): Call<ProductListResponse>

    /** 图集预览（info 为 {is_owner, type, thumbnail_list}：图片只给已拥有该商品的账号） */
    @GET("imagepreview")
    fun imagePreview(@Query("pid") pid: String): Call<ProductListResponse>

    /** 搜索联想 */
    @GET("sug")
    fun searchSug(@Query("keyword") keyword: String): Call<SearchSugResponse>
}
