package com.baidu.netdisk.tradeplatform.store.job

import com.baidu.netdisk.tradeplatform.store.api.response.StoreProductListResponse
import com.baidu.netdisk.tradeplatform.store.model.StoreListProductContract

/**
 * Stores a page of a store's products: the first page (start 0) replaces the rows kept for the
 * store, later pages add to them. The answer itself goes on to the receiver.
 */
internal class ListStoreProductCallback(private val job: ListStoreProductJob) :
        (StoreProductListResponse) -> StoreProductListResponse {

    override fun invoke(response: StoreProductListResponse): StoreProductListResponse {
        val resolver = job.context.contentResolver
        val uri = StoreListProductContract.STORE_PRODUCT
        if (job.start == 0) {
            resolver.delete(uri, StoreListProductContract.SID.name + "=?", arrayOf(job.sid))
        }
        val values = response.list.orEmpty().map { it.toContentValues() }
        if (values.isNotEmpty()) {
            resolver.bulkInsert(uri, values.toTypedArray())
        }
        return response
    }
}
