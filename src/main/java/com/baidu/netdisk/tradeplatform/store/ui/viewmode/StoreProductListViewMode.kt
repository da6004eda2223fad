/*
 * Fetches a store's products from the server and shows the products of that store that are kept
 * locally, through cursor-backed live data. initProductData attaches a page's observer to that
 * live data. getStoreProducts sends the request with requestServer. On a reply for a sid that
 * differs from the last one, it points the live data at that store's rows, and then it passes the
 * state and the parsed response to the caller. observedSid is the shared state that keeps later
 * pages of the same store from rebuilding the query.
 */
package com.baidu.netdisk.tradeplatform.store.ui.viewmode

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.content.Context
import com.baidu.netdisk.tradeplatform.api.ServerResult
import com.baidu.netdisk.tradeplatform.api.State
import com.baidu.netdisk.tradeplatform.api.requestServer
import com.baidu.netdisk.tradeplatform.library.persistence.ArrayData
import com.baidu.netdisk.tradeplatform.library.persistence.CursorLiveData
import com.baidu.netdisk.tradeplatform.store.StoreManager
import com.baidu.netdisk.tradeplatform.store.api.response.StoreProductListResponse
import com.baidu.netdisk.tradeplatform.store.model.StoreListProductContract
import com.baidu.netdisk.tradeplatform.store.model.StoreProduct

/**
 * 店铺商品页：商品列表读自本地保存的店铺商品（请求成功后写入，变化时更新），请求结果交给页面
 */
class StoreProductListViewMode(application: Application) : AndroidViewModel(application) {

    /**
     * Live query whose rows are mapped to ArrayData of StoreProduct; getStoreProducts sets the
     * query on the first reply for each sid.
     */
    private val products = CursorLiveData<ArrayData<StoreProduct>>(application)

    /**
     * Store whose rows products follows now; it stays null until the first reply arrives.
     */
    private var observedSid: String? = null

    fun initProductData(owner: LifecycleOwner, observer: Observer<ArrayData<StoreProduct>>) {
        products.observe(owner, observer)
    }

    /**
     * Asks for the store's products from [start]; [result] gets how the request ended and the
     * answer (null on failure). The first request starts showing the kept products of the store.
     */
    fun getStoreProducts(context: Context, sid: String, start: Int, pOrigin: String?,
                         result: (State, StoreProductListResponse?) -> Unit) {
        requestServer({ serverResult: ServerResult ->
            val response = if (serverResult.state == State.SUCCESS) {
                // The response is read from the result bundle under this key; a missing value or
                // one of another type also gives null.
                serverResult.result.getSerializable("com.baidu.netdisk.RESULT") as? StoreProductListResponse
            } else {
                null
            }
            // The query is set whether or not the request succeeded, so the kept rows still show
            // after a failure. Pages start 0 and then 20 of sid "a" set it once.
            if (observedSid != sid) {
                observedSid = sid
                // Rows of this sid, ordered by _ID ascending, each turned into a StoreProduct.
                products.setCursorData(StoreListProductContract.STORE_PRODUCT, null,
                        StoreListProductContract.SID.name + "=?", arrayOf(sid),
                        StoreListProductContract._ID.name + " ASC", true) { cursor ->
                    ArrayData(cursor) { StoreProduct(it) }
                }
            }
            // Called after the query is set, so the page gets the result once its live data
            // already follows this store.
            result(serverResult.state, response)
        }) { receiver ->
            StoreManager().listStoreProduct(context, receiver, sid, start, pOrigin)
        }
    }
}
