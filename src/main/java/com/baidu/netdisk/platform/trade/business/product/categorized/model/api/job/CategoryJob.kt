/*
 * Runs as a background job that requests the category tree through CategorizedApi and hands the
 * outcome to the caller's ResultReceiver. performExecute passes the receiver, a base path and the
 * API class to simpleSend, whose lambda picks the getCategoryTree call. It then invokes the result
 * with a converter that runs the response through PersistenceUtils.convert.
 */
package com.baidu.netdisk.platform.trade.business.product.categorized.model.api.job

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.platform.trade.business.product.categorized.model.api.CategorizedApi
import com.baidu.netdisk.platform.trade.business.product.categorized.model.api.response.CategoryTreeResponse
import com.baidu.netdisk.tradeplatform.library.network.simpleSend
import com.bralatec.library.objectpersistence.utils.PersistenceUtils

@Tag("GetCategoryJob")
internal class CategoryJob(private val context: Context,
                           private val receiver: ResultReceiver
) : BaseJob("GetCategoryJob") {
    override fun performExecute() {
        simpleSend<CategorizedApi, CategoryTreeResponse>(receiver, "/pmall/category/", CategorizedApi::class.java) {
            it.getCategoryTree()
        }
        .invoke({ response -> PersistenceUtils.convert(response) })
    }
}
