/*
 * Loads one page of transfer item details through the trans assistant and reports the outcome on
 * two LiveData streams. loadItemDetail passes the caller's offset and a page size taken from
 * server config. The inner receiver then posts the parsed response to itemDetailResult or a
 * failure to failureResult. Call setTransAssistant first, because with a null assistant
 * loadItemDetail does nothing.
 */
package com.baidu.netdisk.ui.xpan.transmission.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import android.os.Handler
import com.baidu.netdisk.R
import com.baidu.netdisk.base.storage.config.ServerConfigKey
import com.baidu.netdisk.base.storage.config.ServerConfigValue
import com.baidu.netdisk.ui.xpan.extension.getBduss
import com.baidu.netdisk.ui.xpan.extension.getUid
import com.baidu.netdisk.ui.xpan.extension.model.CustomResult
import com.baidu.netdisk.ui.xpan.extension.model.CustomResultFactory
import com.baidu.netdisk.util.ToastUtil2
import com.baidu.netdisk.util.receiver.BaseResultReceiver
import com.baidu.netdisk.util.receiver.ErrorType
import com.baidu.netdisk.util.receiver.ReceiverCallback
import com.baidu.netdisk.xpan.ITransAssistant
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransItemDetailResponse

class TransItemDetailViewModel(application: Application) : AndroidViewModel(application) {
    private val itemDetailResult = MutableLiveData<CustomResult<TransItemDetailResponse>>()
    private val failureResult = MutableLiveData<CustomResult<Any>>()
    private val listReceiver = TransListResultReceiver(this, Handler(), null)
    private var transAssistant: ITransAssistant? = null

    /**
     * The init block replaces the starting 50 with the pageLimit read from the SMART_DEVICE server
     * config, so requests use that value.
     */
    private var limit = 50

    init {
        limit = ServerConfigValue(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.SMART_DEVICE)).pageLimit
    }

    fun setTransAssistant(transAssistant: ITransAssistant?) {
        this.transAssistant = transAssistant
    }

    fun getItemDetailResult(): MutableLiveData<CustomResult<TransItemDetailResponse>> {
        return itemDetailResult
    }

    fun getFailureResult(): MutableLiveData<CustomResult<Any>> {
        return failureResult
    }

    /**
     * Each call asks for limit items starting at offset, and the caller picks the offset; with a
     * limit of 50, the second page would start at 50.
     */
    fun loadItemDetail(offset: Int, uuid: String, tid: String, larkSessionId: String?, type: Int, uk: String?) {
        transAssistant?.getTransItemDetail(
                getApplication<Application>(),
                listReceiver,
            getBduss(),
                getUid(),
                offset,
                limit,
                uuid,
                tid,
                larkSessionId,
                type,
                uk
        )
    }

    private inner class TransListResultReceiver(reference: TransItemDetailViewModel, handler: Handler,
                                                callback: ReceiverCallback?)
        : BaseResultReceiver<TransItemDetailViewModel>(reference, handler, callback) {
        override fun onSuccess(reference: TransItemDetailViewModel, resultData: Bundle?) {
            // The base class success handling runs first, before the response is checked.
            super.onSuccess(reference, resultData)
            // The return inside let exits onSuccess, so the failure below is posted only when the
            // bundle, the parcelable or its tasks list is null.
            resultData?.getParcelable<TransItemDetailResponse>("com.baidu.netdisk.RESULT")?.takeIf {
                it.tasks != null
            }?.let {
                getItemDetailResult().postValue(CustomResult(it))
                return
            }
            // This failure has a null error type and errno -1, which sets an empty or unusable
            // success apart from a server error.
            getFailureResult().postValue(CustomResult(CustomResultFactory.createFailure(null, -1, -1, null)))
        }

        override fun onFailed(reference: TransItemDetailViewModel, errType: ErrorType, errno: Int, resultData: Bundle): Boolean {
            // Only errno 31066 shows a toast here; every failure, this one included, is still
            // posted to failureResult.
            if (errno == 31066) {
                ToastUtil2.showToast(R.string.trans_copy_file_not_exist)
            }
            getFailureResult().postValue(CustomResult(CustomResultFactory.createFailure(errType, errno, -1, null)))
            return super.onFailed(reference, errType, errno, resultData)
        }
    }

}
