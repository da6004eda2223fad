/*
 * Flattens each shop of a search response and its products into two row lists, passes both to a
 * SearchShopWriter in a single call, then returns the response wrapped.
 */
package com.baidu.netdisk.tradeplatform.store.job

import android.content.ContentValues

import com.baidu.netdisk.kotlin.database.extension.ContentValues
import com.baidu.netdisk.kotlin.extension.invoke
import com.baidu.netdisk.tradeplatform.shop.api.response.SearchShopResponse
import com.baidu.netdisk.tradeplatform.shop.model.SearchShopResult
import com.bralatec.library.objectpersistence.utils.DebugLog

import kotlin.jvm.internal.Ref

/**
 * Turns the shops and products of a search response into content values,
 * writes them through the content resolver and wraps the response.
 */
internal class SearchShopResultMapper(private val job : SearchShopJob) : Function1<SearchShopResponse, SearchShopResult> {
    override fun invoke(rsp: SearchShopResponse): SearchShopResult {
        
        val shopList = ArrayList<ContentValues>()
        val productList = ArrayList<ContentValues>()
        // One holder, starting null, goes to every ShopInfoValues and ProductValues builder with
        // both lists, so a value one builder stores is seen by later ones.
        val lastPOrigin = Ref.ObjectRef<String?>()
        lastPOrigin.element = null
        
        // A null list yields no rows, yet the writer below still runs with two empty lists.
        DebugLog.log(rsp).list?.forEach { store ->
            
            val storeInfo = store.shopInfo
            
            val shopInfo = ShopInfoValues {
                shop = storeInfo
                pList = shopList
                lastPonri = lastPOrigin
                productInfoList = productList
            }
            shopList.add(ContentValues(shopInfo))
            
            // Products follow their own shop, so both lists keep the response's shop order.
            store.productList.forEach { product ->
                val productInfo = ProductValues {
                    productInfo = product
                    pList = shopList
                    lastPonri = lastPOrigin
                    productInfoList = productList
                }
                productList.add(ContentValues(productInfo))
            }
            
        }
        
        // Rows are written once, after every shop is mapped; the returned value depends only on
        // rsp.
        job.context.contentResolver.invoke(SearchShopWriter(job, shopList = shopList, productList = productList))
        
        return SearchShopResult(rsp)
    }
}
