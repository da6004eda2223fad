/*
 * Builds the rows a store search writes, and writes them. ShopInfoValues fills a
 * SearchShopContract row from a ShopInfo and stores that store's pOrigin in a Ref shared with the
 * ProductValues of its products. Those products fall back to the Ref's value when they have no
 * pOrigin of their own, so a store's row must be built before its products' rows. SearchShopWriter
 * then puts both lists in, clearing the two tables first on the first page.
 */
package com.baidu.netdisk.tradeplatform.store.job

import android.content.ContentResolver
import android.content.ContentValues
import com.baidu.netdisk.kotlin.database.extension.ContentValuesBuilder
import com.baidu.netdisk.kotlin.extension.ContentResolverScope
import com.baidu.netdisk.tradeplatform.shop.api.response.SearchShopResponse
import com.baidu.netdisk.tradeplatform.shop.model.SearchShopContract
import com.baidu.netdisk.tradeplatform.shop.model.SearchShopProductContract
import com.baidu.netdisk.tradeplatform.store.model.StoreProduct
import kotlin.jvm.internal.Ref

/**
 * The row of a found store in [SearchShopContract]. Its pOrigin becomes the one [lastPonri] holds
 * for the products built after it.
 */
internal class ShopInfoValues(init: ShopInfoValues.() -> Unit) : (ContentValuesBuilder, ContentValuesBuilder) -> Unit {

    /**
     * Set by the init block given to the constructor; while null, invoke writes no columns.
     */
    var shop: SearchShopResponse.ShopInfo? = null
    var pList: ArrayList<ContentValues>? = null
    var lastPonri: Ref.ObjectRef<String?>? = null
    var productInfoList: ArrayList<ContentValues>? = null

    /**
     * Runs the caller's block, so the fields are set before the object is used.
     */
    init {
        init()
    }

    override fun invoke(builder: ContentValuesBuilder, values: ContentValuesBuilder) {
        val shop = shop ?: return
        // Written before the columns and even when null, so a store without pOrigin clears the
        // fallback left by the store before it.
        lastPonri?.element = shop.pOrigin
        builder[SearchShopContract.SHOPID] = shop.shopId
        builder[SearchShopContract.SID] = shop.sid
        builder[SearchShopContract.AID] = shop.aid
        builder[SearchShopContract.SNAME] = shop.sname
        builder[SearchShopContract.THUMB_URL] = shop.thumbUrl
        builder[SearchShopContract.SLOGAN] = shop.slogan
        builder[SearchShopContract.SPU_NUM] = shop.spuNum
    }
}

/**
 * The row of a found store's product in [SearchShopProductContract]; a product without its own
 * pOrigin takes its store's (from [lastPonri]).
 */
internal class ProductValues(init: ProductValues.() -> Unit) : (ContentValuesBuilder, ContentValuesBuilder) -> Unit {

    var productInfo: StoreProduct? = null
    var pList: ArrayList<ContentValues>? = null
    var lastPonri: Ref.ObjectRef<String?>? = null
    var productInfoList: ArrayList<ContentValues>? = null

    init {
        init()
    }

    override fun invoke(builder: ContentValuesBuilder, values: ContentValuesBuilder) {
        val product = productInfo ?: return
        builder[SearchShopProductContract.PID] = product.pid
        builder[SearchShopProductContract.SID] = product.sid
        // A missing store name becomes empty text; other nullable fields are passed as they are.
        builder[SearchShopProductContract.SNAME] = product.sname ?: ""
        builder[SearchShopProductContract.TYPE] = product.type
        builder[SearchShopProductContract.PTYPE] = product.pType
        builder[SearchShopProductContract.TITLE] = product.title
        builder[SearchShopProductContract.DESC] = product.desc
        builder[SearchShopProductContract.THUMBURL] = product.thumbUrl
        builder[SearchShopProductContract.IS_FREE] = product.isFree
        builder[SearchShopProductContract.PRICE] = product.price
        builder[SearchShopProductContract.OLD_PRICE] = product.oldPrice
        builder[SearchShopProductContract.VIP_PRICE] = product.vipPrice
        builder[SearchShopProductContract.CID] = product.cid
        // Example: a product with porigin null under a store with porigin p1 gets p1; if the
        // store's is null too, so is this column.
        builder[SearchShopProductContract.P_ORIGIN] = product.pOrigin ?: lastPonri?.element
    }
}

/**
 * Writes a search's stores and products: the first page (start 0) replaces what an earlier search
 * left, later pages add to it.
 */
internal class SearchShopWriter(private val job: SearchShopJob, private val shopList: List<ContentValues>,
                                private val productList: List<ContentValues>) :
        (ContentResolverScope, ContentResolver) -> Unit {

    override fun invoke(scope: ContentResolverScope, resolver: ContentResolver) {
        with(scope) {
            // Clearing comes before the inserts so this page's rows are not removed along with the
            // earlier ones.
            if (job.start == 0) {
                -SearchShopContract.SHOP
                -SearchShopProductContract.SHOP_PRODUCT
            }
            // Shop rows go in before product rows; either list may be empty.
            SearchShopContract.SHOP + shopList
            SearchShopProductContract.SHOP_PRODUCT + productList
        }
    }
}
