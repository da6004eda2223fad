/*
 * Runs a file-sending flow against a short link: checkLink asks the trans assistant to verify the
 * link, and sendFile serializes the chosen fs ids to JSON and asks the assistant to send them.
 * Call setShortUrl and setTransAssistant first, because a null or empty short url or a missing
 * assistant makes both calls do nothing. Results come back through two inner result receivers.
 * They post to the check-link and send-file LiveData and show a toast picked from the error
 * number. A 42903 send failure stores a task id and an extra file, and the next sendFile with the
 * same selection passes that extra file along once.
 */
package com.baidu.netdisk.ui.xpan.transmission.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import com.baidu.netdisk.R
import com.baidu.netdisk.kernel.util.CollectionUtils
import com.baidu.netdisk.ui.xpan.extension.getBduss
import com.baidu.netdisk.ui.xpan.extension.getUid
import com.baidu.netdisk.ui.xpan.extension.model.CustomResult
import com.baidu.netdisk.ui.xpan.extension.model.CustomResultFactory
import com.baidu.netdisk.util.ToastUtil2
import com.baidu.netdisk.util.receiver.BaseResultReceiver
import com.baidu.netdisk.util.receiver.ErrorType
import com.baidu.netdisk.util.receiver.ReceiverCallback
import com.baidu.netdisk.xpan.ITransAssistant
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransSendFileResponse
import com.google.gson.Gson

class TransFileSelectViewModel(application: Application) : AndroidViewModel(application) {
    private val gson = Gson()
    /**
     * Only a 42903 send failure sets this, and sendFile clears it when it uses the pending value;
     * together with extraFile it marks a pending resend.
     */
    private var transId: String? = null
    /**
     * Holds the extra-file string from the last 42903 failure; sendFile compares it with the JSON
     * of the new selection.
     */
    private var extraFile: String? = null
    private var mSurl: String? = null
    private val checkLinkResult = MutableLiveData<CustomResult<Any>>()
    private val sendFileResult = MutableLiveData<CustomResult<Any>>()
    /**
     * Both receivers get a Handler(), which binds to the looper of the thread that creates the
     * view model, and a null callback.
     */
    private val checkLinkReceiver = CheckLinkResultReceiver(this, Handler(), null)
    private val sendFileReceiver = SendFileResultReceiver(this, Handler(), null)
    private var transAssistant: ITransAssistant? = null

    fun setTransAssistant(transAssistant: ITransAssistant?) {
        this.transAssistant = transAssistant
    }

    fun setShortUrl(surl: String?) {
        mSurl = surl
    }

    fun getCheckLinkResult(): MutableLiveData<CustomResult<Any>> {
        return checkLinkResult
    }

    fun getSendFileResult(): MutableLiveData<CustomResult<Any>> {
        return sendFileResult
    }

    fun checkLink(context: Context) {
        mSurl?.takeIf {
            it.isNotEmpty()
        }?.let {
            transAssistant?.verifyTransTask(
                    context,
                    checkLinkReceiver,
                getBduss(),
                    getUid(),
                    it
            )
        }
    }

    fun sendFile(context: Context, fsIdLst: ArrayList<Long>?) {
        // A null or empty list returns at once, so no request is made and no LiveData changes.
        if (CollectionUtils.isEmpty(fsIdLst)) {
            return
        }
        mSurl?.takeIf {
            it.isNotEmpty()
        }?.let {
            // Example: a selection of 11 and 12 becomes "[11,12]"; this string is both the request
            // payload and the key matched against extraFile.
            val fsIdLstStr = gson.toJson(fsIdLst)
            // Resending the same selection after a failed task check reuses the pending extra file once
            val extraFileStr = if (!TextUtils.isEmpty(transId)
                    && TextUtils.equals(fsIdLstStr, extraFile)) {
                // The check above already required extraFile to equal the non-null JSON, so this
                // throw is not reached. Both fields are cleared before the send, so a pending
                // extra file is used at most once.
                val extraFile = this.extraFile ?: throw NullPointerException()
                transId = null
                this.extraFile = null
                extraFile
            } else {
                ""
            }
            transAssistant?.sendTransFiles(
                    context,
                    sendFileReceiver,
                getBduss(),
                    getUid(),
                    it,
                    fsIdLstStr,
                    extraFileStr
            )
        }
    }

    /**
     * Maps a server error number to a toast string: 42314 and 42903 share the send-fail text,
     * 42902 and 42907 share the expired-code text, and any number not listed falls back to the
     * network error text.
     */
    private fun showErrorToast(errno: Int) {
        ToastUtil2.showToast(when (errno) {
            31066 -> {
                R.string.trans_file_not_exist
            }
            42314 -> {
                R.string.trans_file_send_fail
            }
            42900 -> {
                R.string.trans_file_send_self
            }
            42204 -> {
                R.string.trans_file_send_overflow
            }
            42901 -> {
                R.string.trans_file_send_uid_limit
            }
            42902,
            42907 -> {
                R.string.trans_file_send_code_expired
            }
            42903 -> {
                R.string.trans_file_send_fail
            }

            else -> {
                R.string.xpan_common_net_error
            }
        })
    }

    private inner class CheckLinkResultReceiver(reference: TransFileSelectViewModel, handler: Handler,
                                                callback: ReceiverCallback?)
        : BaseResultReceiver<TransFileSelectViewModel>(reference, handler, callback) {
        override fun onSuccess(reference: TransFileSelectViewModel, resultData: Bundle?) {
            // Success carries a bare Any(), so observers learn only that the check passed;
            // postValue allows this to run off the main thread.
            getCheckLinkResult().postValue(CustomResult(Any()))
        }

        override fun onFailed(reference: TransFileSelectViewModel, errType: ErrorType, errno: Int, resultData: Bundle): Boolean {
            showErrorToast(errno)
            // The toast is shown before the failure is posted, so the UI gets both the message and
            // a failure result that carries errType and errno.
            getCheckLinkResult().postValue(CustomResult(CustomResultFactory.createFailure(errType, errno, -1, null)))
            return super.onFailed(reference, errType, errno, resultData)
        }
    }

    private inner class SendFileResultReceiver(reference: TransFileSelectViewModel, handler: Handler,
                                               callback: ReceiverCallback?)
        : BaseResultReceiver<TransFileSelectViewModel>(reference, handler, callback) {
        override fun onSuccess(reference: TransFileSelectViewModel, resultData: Bundle?) {
            getSendFileResult().postValue(CustomResult(Any()))
        }

        override fun onFailed(reference: TransFileSelectViewModel, errType: ErrorType, errno: Int, resultData: Bundle): Boolean {
            showErrorToast(errno)
            // Only this error stores the server's task id and extra file for the next sendFile. A
            // missing parcelable leaves transId null, and a null transId turns off the reuse in
            // sendFile.
            if (errno == 42903) {
                val result: TransSendFileResponse? = resultData.getParcelable("com.baidu.netdisk.RESULT")
                val extraFile = resultData.getString("com.baidu.netdisk.xpan.EXTRA_FILE")
                transId = result?.tid
                this@TransFileSelectViewModel.extraFile = extraFile
            }
            getSendFileResult().postValue(CustomResult(CustomResultFactory.createFailure(errType, errno, -1, null)))
            return super.onFailed(reference, errType, errno, resultData)
        }
    }
}
