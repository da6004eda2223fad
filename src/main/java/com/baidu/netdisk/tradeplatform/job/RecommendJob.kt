/*
 * Serves the recommendation for one place, from the local table when possible. Otherwise it
 * fetches from the support endpoint. first() reads the lowest-_id row stored for the place. A
 * stored row without forceRefresh is sent at once with RESULT_SUCCESS and no request is made.
 * Otherwise the place's rows are replaced by the response list, and first() is read again as the
 * result.
 */
package com.baidu.netdisk.tradeplatform.job

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.extension.Bundle
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.tradeplatform.api.SupportApi
import com.baidu.netdisk.tradeplatform.library.network.KEY_RESULT
import com.baidu.netdisk.tradeplatform.library.network.RESULT_SUCCESS
import com.baidu.netdisk.tradeplatform.library.network.simpleSend
import com.baidu.netdisk.tradeplatform.recommend.model.RecommendProduct
import com.baidu.netdisk.tradeplatform.recommend.model.RecommendProductContract

/**
 * 运营推荐：推荐位 [place] 的推荐存入推荐库，每次请求替换该推荐位的行。[forceRefresh] 为 false
 * 且库里已有该推荐位的推荐时不再请求。receiver 收到库里该推荐位的第一条推荐，没有时结果为空。
 */
@Tag("RecommendJob")
class RecommendJob(private val context: Context, private val forceRefresh: Boolean,
                   private val receiver: ResultReceiver?, private val place: Int) : BaseJob("RecommendJob") {

    /**
     * A stored row with forceRefresh set still triggers a request. An empty table always does.
     */
    override fun performExecute() {
        val stored = first()
        if (stored != null && !forceRefresh) {
            // Here the receiver is called directly because simpleSend is never used.
            receiver?.send(RESULT_SUCCESS, Bundle { KEY_RESULT - stored })
            return
        }
        // This job uses SupportApi under "/pmall/support/", not the product path the other jobs
        // use.
        receiver.simpleSend("/pmall/support/", SupportApi::class.java) { it.recommend(place) }.invoke { response ->
            val resolver = context.contentResolver
            // The delete runs before the inserts, so a list that is null or empty leaves this
            // place with no rows, and the result is null.
            resolver.delete(RecommendProductContract.RECOMMEND, "${RecommendProductContract.RECOMMEND_PLACE.name} = ?",
                    arrayOf(place.toString()))
            response.list?.forEach {
                // getContentValues leaves out the banner (what the shown popup reports) and the
                // authors (one text, read back as one Author that must have a name)
                val values = RecommendProduct.getContentValues(it, place, it.pOrigin)
                values.put(RecommendProductContract.BANNER_ID.name, it.bannerId)
                values.put(RecommendProductContract.USER_LOCK.name, it.userLock)
                values.put(RecommendProductContract.SPU_AUTHORS.name,
                        it.spu?.authors?.joinToString(",") { author -> author.name } ?: "")
                // Rows are inserted one at a time, in list order.
                resolver.insert(RecommendProductContract.RECOMMEND, values)
            }
            // The table is read back instead of returning the list, so the result has the same
            // form as the cached path.
            first()
        }
    }

    /**
     * Sorting by _id returns the earliest inserted row, which after a refresh is the first item of
     * the response.
     */
    private fun first(): RecommendProduct? = context.contentResolver.query(RecommendProductContract.RECOMMEND, null,
            "${RecommendProductContract.RECOMMEND_PLACE.name} = ?", arrayOf(place.toString()),
            RecommendProductContract._ID.name)?.use { if (it.moveToFirst()) RecommendProduct(it) else null }
}
