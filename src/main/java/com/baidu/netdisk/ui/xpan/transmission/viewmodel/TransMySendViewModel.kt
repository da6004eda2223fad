/*
 * Fetches the user's sent-transfer list through an injected ITransAssistant and publishes the
 * outcome on two LiveData streams. loadSendList passes one shared receiver, the account
 * credentials, a status filter and a page limit taken from server config at construction. The
 * receiver posts a response that has a task list to sendList. Every other outcome, including a
 * missing bundle, a missing response, null tasks or a reported failure, goes to sendResult as an
 * error result. Both streams use postValue, so observers get results on the main thread.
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
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransSendListResponse

class TransMySendViewModel(application: Application) : AndroidViewModel(application) {
    private var transAssistant: ITransAssistant? = null
    private val sendList = MutableLiveData<CustomResult<TransSendListResponse>>()
    private val sendResult = MutableLiveData<CustomResult<Any>>()
    /**
     * One receiver is reused for every load; Handler() binds it to the looper of the thread that
     * constructs the view model.
     */
    private val resultReceiver = TransListResultReceiver(this, Handler(), null)
    private var limit = 50

    init {
        // Overwrites the default of 50 with mySendLimit, parsed from the SMART_DEVICE server
        // config string.
        limit = ServerConfigValue(
            ServerConfigKey.getConfigString(
                ServerConfigKey.ConfigType.SMART_DEVICE
            )
        ).mySendLimit
    }

    fun setTransAssistant(transAssistant: ITransAssistant?) {
        this.transAssistant = transAssistant
    }

    fun getSendList() = sendList

    fun getSendResult() = sendResult

    /**
     * Nothing is requested until setTransAssistant has supplied a non-null assistant; status is
     * forwarded unchanged.
     */
    fun loadSendList(status:Int) {
        transAssistant?.getTransSendList(getApplication<Application>(), resultReceiver, getBduss(), getUid(), status, limit)
    }

    private inner class TransListResultReceiver(
        reference: TransMySendViewModel,
        handler: Handler,
        callback: ReceiverCallback?
    ) : BaseResultReceiver<TransMySendViewModel>(reference, handler, callback) {
        override fun onSuccess(reference: TransMySendViewModel, resultData: Bundle?) {
            super.onSuccess(reference, resultData)
            resultData?.let {
                val listInfo = it.getParcelable<TransSendListResponse>("com.baidu.netdisk.RESULT")
                // A response with null tasks counts as a failure, the same as a missing bundle:
                // both post an error built with a null error type and errno -1.
                listInfo?.tasks?.let {
                    sendList.postValue(CustomResult(listInfo))
                } ?: sendResult.postValue(
                    CustomResult(
                        CustomResultFactory.create(
                            null,
                            -1,
                            -1,
                            null
                        )
                    )
                )
            } ?: sendResult.postValue(
                CustomResult(
                    CustomResultFactory.create(
                        null,
                        -1,
                        -1,
                        null
                    )
                )
            )
        }

        override fun onFailed(
            reference: TransMySendViewModel,
            errType: ErrorType,
            errno: Int,
            resultData: Bundle
        ): Boolean {
            // Posts the error type and errno before delegating, and returns whatever the base
            // receiver decides.
            sendResult.postValue(
                CustomResult(
                    CustomResultFactory.create(
                        errType,
                        errno,
                        -1,
                        null
                    )
                )
            )
            return super.onFailed(reference, errType, errno, resultData)
        }
    }
}
