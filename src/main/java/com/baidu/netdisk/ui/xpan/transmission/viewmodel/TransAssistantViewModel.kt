/*
 * Requests the transfer total message through an injected ITransAssistant and reports the outcome
 * on resultLiveData. setTransAssistant must be called before startTransfer; without an assistant,
 * the request is skipped and no result is posted. The response reaches MsgResultReceiver, which
 * turns success or failure into a CustomResult for observers.
 */
package com.baidu.netdisk.ui.xpan.transmission.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import android.os.Handler
import com.baidu.netdisk.ui.xpan.extension.getBduss
import com.baidu.netdisk.ui.xpan.extension.getUid
import com.baidu.netdisk.ui.xpan.extension.model.CustomResult
import com.baidu.netdisk.ui.xpan.extension.model.CustomResultFactory
import com.baidu.netdisk.util.receiver.BaseResultReceiver
import com.baidu.netdisk.util.receiver.ErrorType
import com.baidu.netdisk.util.receiver.ReceiverCallback
import com.baidu.netdisk.xpan.ITransAssistant

class TransAssistantViewModel(application: Application) : AndroidViewModel(application) {

    private var transAssistant: ITransAssistant? = null

    private val resultLiveData = MutableLiveData<CustomResult<Any>>()

    /**
     * Handler() binds to the looper of the thread that constructs the view model, so receiver
     * callbacks are delivered on that thread.
     */
    private val msgReceiver = MsgResultReceiver(this, Handler(), null)

    fun setTransAssistant(transAssistant: ITransAssistant?) {
        this.transAssistant = transAssistant
    }

    fun getResultLiveData(): MutableLiveData<CustomResult<Any>> {
        return resultLiveData
    }

    fun startTransfer() {
        // The request carries the application context, the receiver, and the current account's
        // bduss and uid.
        transAssistant?.getTransTotalMsg(getApplication(), msgReceiver, getBduss(), getUid())
    }

    /**
     * The class is inner so it can post to resultLiveData; postValue is used so results can be
     * published from any thread.
     */
    private inner class MsgResultReceiver(reference: TransAssistantViewModel,
                                          handler: Handler, callback: ReceiverCallback?) : BaseResultReceiver<TransAssistantViewModel>(reference, handler, callback) {
        override fun onSuccess(reference: TransAssistantViewModel, resultData: Bundle?) {
            super.onSuccess(reference, resultData)
            // A success carries no data, only a placeholder Any().
            resultLiveData.postValue(CustomResult(Any()))
        }

        override fun onFailed(reference: TransAssistantViewModel, errType: ErrorType, errno: Int, resultData: Bundle): Boolean {
            // A failure turns the error type and errno into a result through CustomResultFactory.
            resultLiveData.postValue(CustomResult(CustomResultFactory.create(errType, errno, -1, null)))
            return true
        }

    }

}
