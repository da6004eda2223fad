/*
 * Wraps an IMyPoint manager so that point queries and point consumption report their outcome
 * through LiveData. Each call builds a fresh inner result receiver with a new Handler and passes
 * the current account's bduss and uid. The receiver's callbacks write balanceData or consumeResult
 * on the outer instance. Callers start a request, then observe the matching LiveData for the
 * outcome.
 */
package com.baidu.netdisk.ui.quota.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.FragmentActivity
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.mypoint.IMyPoint
import com.baidu.netdisk.mypoint.model.MyPointResponse
import com.baidu.netdisk.util.receiver.BaseResultReceiver
import com.baidu.netdisk.util.receiver.ErrorType
import com.baidu.netdisk.util.receiver.ReceiverCallback

@Tag("PointRepository")
class PointRepository(
    private val pointManager : IMyPoint
) {
    /**
     * Holds the parsed balance. It is null when the response or its balance is absent or not an
     * integer, and it is left unchanged when a query fails, since no onFailed is overridden.
     */
    val balanceData = MutableLiveData<Int?>()

    val consumeResult = MutableLiveData<Boolean>()


    fun queryPoints(context : Context) {
        // Handler() binds to the calling thread's Looper, so this must be called on a Looper
        // thread. The callbacks set LiveData.value, which is only allowed on the main thread, so
        // that thread should be the main one.
        val resultReceiver = QueryMyPointResultReceiver(
            this,
            Handler(),
            null
        )
        pointManager.queryMyPoint(
            context,
            resultReceiver,
            AccountUtils.getInstance().bduss,AccountUtils.getInstance().uid
        )
    }

    fun consumePoints(activity: FragmentActivity, points: Int, requestId: Int) {
        val resultReceiver = ConsumePointResultReceiver(
            this,
            Handler(),
            null
        )
        pointManager.consumePoint(
            activity,
            resultReceiver,
            AccountUtils.getInstance().bduss,
            AccountUtils.getInstance().uid,
            points,
            requestId
        )
    }

    //查询积分回调
    inner class QueryMyPointResultReceiver(
        reference: PointRepository,
        handler: Handler,
        receiverCallback: ReceiverCallback?
    ): BaseResultReceiver<PointRepository>(reference, handler, receiverCallback) {
        override fun onSuccess(reference: PointRepository, resultData: Bundle?) {
            super.onSuccess(reference, resultData)
            resultData?.apply {
                val pointResponse = getParcelable<MyPointResponse?>("com.baidu.netdisk.RESULT")
                // For example, a balance of "120" yields 120, while "12.5" or a missing field
                // yields null. A null bundle skips the assignment entirely.
                balanceData.value = pointResponse?.balance?.toIntOrNull()
            }
        }
    }

    //解冻积分回调
    inner class ConsumePointResultReceiver(
        reference: PointRepository,
        handler: Handler,
        receiverCallback: ReceiverCallback?
    ): BaseResultReceiver<PointRepository>(reference, handler, receiverCallback) {
        override fun onSuccess(reference: PointRepository, resultData: Bundle?) {
            super.onSuccess(reference, resultData)
            // Only the success and failure callbacks set consumeResult, so each completed request
            // yields true or false, and a later observer also receives the last value.
            consumeResult.value = true
            d("积分解冻成功")
        }

        override fun onFailed(reference: PointRepository, errType: ErrorType, errno: Int, resultData: Bundle): Boolean {
            consumeResult.value = false
            d("积分解冻失败")
            return super.onFailed(reference, errType, errno, resultData)
        }
    }


}
