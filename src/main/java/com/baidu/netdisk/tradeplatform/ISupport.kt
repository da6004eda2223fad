/*
 * Declares support calls beside the catalogue: protocol check and confirmation, recommendation
 * fetch and report, event reports, hot queries and categories, record state, maker recommendations
 * and view-framework configuration. All of them return Unit, and each takes a ResultReceiver for
 * results.
 */
package com.baidu.netdisk.tradeplatform

import android.content.Context
import android.os.ResultReceiver

import com.baidu.netdisk.tradeplatform.category.Category
import com.baidu.netdisk.tradeplatform.library.business.RecommendPlace
import com.baidu.netdisk.tradeplatform.viewframework.ViewFramework

import java.util.ArrayList

interface ISupport {
    fun protoCheck(context: Context, receiver: ResultReceiver)
    fun protoConfirm(context: Context, receiver: ResultReceiver, version: Int)
    /**
     * receiver has a default but comes before parameters without one, so a caller that omits it
     * must pass recommendPlace and bannerId as named arguments.
     */
    fun recommendReport(context: Context, receiver: ResultReceiver? = null, recommendPlace: Int, bannerId: Long)
    fun report(context: Context, receiver: ResultReceiver?, actionId: Int, pid: String, skuId: String?, progress: Long?, pOrigin: String?, actionType: Int?, extraInfo: String?)
    /**
     * id defaults to the value of RecommendPlace.ALL.
     */
    fun recommend(context: Context, forceRefresh: Boolean, receiver: ResultReceiver? = null, id: Int = RecommendPlace.ALL.value)
    fun hotQuery(context: Context, receiver: ResultReceiver?)
    fun hotCategory(context: Context, receiver: ResultReceiver?, @Category.Cid cid: Int)
    fun getUnConsumedRecordState(context: Context, receiver: ResultReceiver?)
    fun getMakeRecommend(context: Context, receiver: ResultReceiver, pageSize: Int)
    fun getViewFramework(context: Context, root: String, forceRefresh: Boolean, receiver: ResultReceiver?)
    fun getViewFrameworkProductAndUrl(context: Context, receiver: ResultReceiver, vfs: ArrayList<ViewFramework>)
}
