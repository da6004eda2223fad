/*
 * Requests quota-overrun info through CloudFileService and publishes the result in
 * quotaOverrunData. The receiver gets a main-Looper handler, and its callbacks set the LiveData
 * value directly, which LiveData only permits on the main thread.
 */
package com.baidu.netdisk.ui.quota.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.baidu.netdisk.cloudfile.io.model.QuotaOverrunResponse
import com.baidu.netdisk.cloudfile.service.CloudFileService
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.util.receiver.BaseResultReceiver
import com.baidu.netdisk.util.receiver.ErrorType
import com.baidu.netdisk.util.receiver.ReceiverCallback

@Tag("QuotaOverrunRepository")
class QuotaOverrunRepository {

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Null both after a failure and when a success carries no result, so observers cannot tell the
     * two cases apart.
     */
    val quotaOverrunData = MutableLiveData<QuotaOverrunResponse?>()

    fun fetchQuotaOverrunInfo(context: Context) {
        CloudFileService.getQuotaOverrunInfo(context,QuotaOverrunInfoResultReceiver(this,handler,null))
    }


    /**
     * 查询限制容量回调
     */
    inner class QuotaOverrunInfoResultReceiver(
            reference: QuotaOverrunRepository,
            handler: Handler,
            receiverCallback: ReceiverCallback?) :
            BaseResultReceiver<QuotaOverrunRepository>(reference, handler, receiverCallback) {

        override fun onSuccess(reference: QuotaOverrunRepository, resultData: Bundle?) {
            super.onSuccess(reference, resultData)
            // A null bundle or a missing entry leaves quotaOverrunResponse null.
            val quotaOverrunResponse = resultData?.getParcelable<QuotaOverrunResponse?>("com.baidu.netdisk.RESULT")
            d("onSuccess")
            reference.quotaOverrunData.value = quotaOverrunResponse
        }

        override fun onFailed(reference: QuotaOverrunRepository, errType: ErrorType, errno: Int, resultData: Bundle): Boolean {
            // Clears the data on failure, so observers react to an error as they would to an empty
            // response.
            reference.quotaOverrunData.value = null
            d("onFailed")
            return super.onFailed(reference, errType, errno, resultData)
        }
    }
}
