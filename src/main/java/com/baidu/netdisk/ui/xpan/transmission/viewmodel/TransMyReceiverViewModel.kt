/*
 * Loads pages of the received-transfer list through the injected transAssistant, and routes each
 * result by the op type echoed back in the result bundle. Ordinary loads land in
 * receiverListResult, while op type 2 loads land in receiverPairResult paired with their start
 * offset. Failures go to failureResult. Page size comes from server config at construction, and no
 * request is sent while transAssistant is null.
 */
package com.baidu.netdisk.ui.xpan.transmission.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import android.os.Handler

import com.baidu.netdisk.base.storage.config.ServerConfigKey
import com.baidu.netdisk.base.storage.config.ServerConfigValue
import com.baidu.netdisk.ui.xpan.extension.getBduss
import com.baidu.netdisk.ui.xpan.extension.getUid
import com.baidu.netdisk.ui.xpan.extension.model.CustomResult
import com.baidu.netdisk.ui.xpan.extension.model.CustomResultFactory
import com.baidu.netdisk.util.receiver.BaseResultReceiver
import com.baidu.netdisk.util.receiver.ErrorType
import com.baidu.netdisk.util.receiver.ReceiverCallback
import com.baidu.netdisk.xpan.ITransAssistant
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransReceiverListResponse

class TransMyReceiverViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Must be set by the owner before loadReceiverList, which does nothing while it is null.
     */
    var transAssistant: ITransAssistant? = null

    private val listResultReceiver = TransListResultReceiver(this, Handler(), null)
    val receiverListResult: MutableLiveData<CustomResult<TransReceiverListResponse>> =
        MutableLiveData()
    val receiverPairResult: MutableLiveData<CustomResult<Pair<Int, TransReceiverListResponse>>> =
        MutableLiveData()
    val failureResult: MutableLiveData<CustomResult<Any>> =
        MutableLiveData()

    /**
     * 50 is only the fallback until init replaces it with the server config's listLimit.
     */
    private var limit = 50

    init {
        val value = ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.SMART_DEVICE)
        limit = ServerConfigValue(value).listLimit
    }

    /**
     * transMode is passed through unchanged; results come back asynchronously in the LiveData
     * fields, not as a return value.
     */
    fun loadReceiverList(start: Int, transMode: Int) {
        transAssistant?.getTransList(
            getApplication(),
            listResultReceiver,
            getBduss(),
            getUid(),
            start,
            limit,
            transMode
        )
    }

    @Suppress("UNCHECKED_CAST")
    private inner class TransListResultReceiver(
        reference: TransMyReceiverViewModel,
        handler: Handler,
        callback: ReceiverCallback?,
    ) : BaseResultReceiver<TransMyReceiverViewModel>(reference, handler, callback) {

        override fun onSuccess(
            reference: TransMyReceiverViewModel,
            resultData: Bundle?
        ) {
            super.onSuccess(reference, resultData)
            // A missing op type defaults to 1, so a null bundle, or one without the key, takes the
            // ordinary-list path.
            val opType = resultData?.getInt(
                "com.baidu.netdisk.xpan.EXTRA_OP_TYPE",
                1
            )
            val start = resultData?.getInt("com.baidu.netdisk.xpan.extra.START", 1)
            val result =
                resultData?.getParcelable<TransReceiverListResponse>("com.baidu.netdisk.RESULT")

            // For ordinary loads, a missing response or task list becomes a failure with errno -1
            // and no error type.
            if (opType != 2) {
                if (result == null || result.tasks == null) {
                    failureResult.postValue(
                        CustomResult(
                            CustomResultFactory.createResult(
                                null, -1,
                                -1, null
                            )
                        )
                    )
                    return
                }
                receiverListResult.postValue(
                    CustomResult(result)
                )
                return
            }
            // For op type 2, a missing response or task list is dropped and nothing is posted.
            if (result == null || result.tasks == null) {
                return
            }
            // The start offset travels with the page so observers can place it, e.g. start 50
            // posts (50, page).
            receiverPairResult.postValue(
                CustomResult(
                    Pair(
                        start ?: 0,
                        result as TransReceiverListResponse
                    )
                )
            )
        }

        override fun onFailed(
            reference: TransMyReceiverViewModel,
            errType: ErrorType,
            errno: Int,
            resultData: Bundle
        ): Boolean {
            // Every failure is posted before the base handling runs, and the base result is
            // returned unchanged.
            failureResult.postValue(
                CustomResult<Any>(
                    CustomResultFactory.createResult(
                        errType, errno, -1,
                        null
                    )
                )
            )
            return super.onFailed(reference, errType, errno, resultData)
        }
    }

}
