/*
 * Loads one page of a transfer's received-file detail list, and copies chosen entries into a
 * destination folder. Both go through the injected transAssistant, and results come back on result
 * receivers. Load results go through TransListResultReceiver to detailResult or failureResult.
 * Copy results go through CopyResultReceiver to copyState, while TransCopyResultView hides the
 * loading view, picks error text and shows toasts. Page size comes from server config when the
 * view model is built, and no request is sent while transAssistant is null.
 */
package com.baidu.netdisk.ui.xpan.transmission.viewmodel

import android.app.Activity
import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils

import com.baidu.netdisk.BaseActivity
import com.baidu.netdisk.R
import com.baidu.netdisk.base.storage.config.ServerConfigKey
import com.baidu.netdisk.base.storage.config.ServerConfigValue
import com.baidu.netdisk.cloudfile.service.CloudFileService
import com.baidu.netdisk.kernel.architecture.debug.Logger2 as ArchitectureUtils
import com.baidu.netdisk.main.caller.FSConstantFacade
import com.baidu.netdisk.ui.widget.NewVersionDialog
import com.baidu.netdisk.ui.xpan.extension.getBduss
import com.baidu.netdisk.ui.xpan.extension.getUid
import com.baidu.netdisk.ui.xpan.extension.model.CustomResult
import com.baidu.netdisk.ui.xpan.extension.model.CustomResultFactory
import com.baidu.netdisk.util.ToastUtil2
import com.baidu.netdisk.util.receiver.BaseResultReceiver
import com.baidu.netdisk.util.receiver.ErrorType
import com.baidu.netdisk.util.receiver.FailedViewManager
import com.baidu.netdisk.util.receiver.ReceiverCallback
import com.baidu.netdisk.xpan.ITransAssistant
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransReceiverListDetailBean
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransReceiverListDetailResponse
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class TransListDetailViewModel(application: Application) :
    BaseFileOperateViewModel(application) {

    companion object {
        private const val ITAG = "TransListDetailViewModel"
    }

    /**
     * Set by the owner after construction; while it is null, neither a detail load nor a copy
     * request is sent.
     */
    var transAssistant: ITransAssistant? = null
    /**
     * Created lazily on the first copy together with transCopyResultView, then reused, so both
     * stay tied to the activity seen on that first call.
     */
    private lateinit var copyResultReceiver: CopyResultReceiver
    private lateinit var transCopyResultView: TransCopyResultView

    /**
     * Shared by every page load; it reports only through the LiveData fields below, so no callback
     * is passed.
     */
    private val listResultReceiver = TransListResultReceiver(this, Handler(), null)
    val detailResult: MutableLiveData<CustomResult<TransReceiverListDetailResponse>> =
        MutableLiveData()
    val copyState: MutableLiveData<CustomResult<Int>> =
        MutableLiveData()
    val failureResult: MutableLiveData<CustomResult<Any>> =
        MutableLiveData()

    /**
     * Page size sent with each detail request; 50 is only the fallback until init replaces it with
     * the server config's listLimit.
     */
    private var limit = 50

    init {
        val value = ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.SMART_DEVICE)
        limit = ServerConfigValue(value).listLimit
    }

    /**
     * start is the page offset passed straight to the request; results arrive asynchronously in
     * detailResult or failureResult, not as a return value.
     */
    fun loadTransListDetail(
        start: Int,
        uuid: String
    ) {
        ArchitectureUtils.d(ITAG, "getTransListDetail:$start uuid:$uuid")
        transAssistant?.getTransDetail(
            getApplication(),
            listResultReceiver,
            getBduss(),
            getUid(),
            start,
            limit,
            uuid
        )
    }

    override fun onCopyFiles(dest: String, copyFiles: List<TransReceiverListDetailBean>) {
        getActivity()?.let {
            showLoading(it, R.string.trans_saveing)

            // The isInitialized check keeps a single receiver and error view for the view model's
            // lifetime, so a later copy from another activity still reports through the first one.
            if (!::copyResultReceiver.isInitialized) {
                transCopyResultView = TransCopyResultView(it)
                val handler = Handler()
                copyResultReceiver = CopyResultReceiver(this, handler, transCopyResultView)
            }

            // All chosen entries are taken to belong to one transfer, so the first entry's uuid is
            // sent for all of them; an empty list throws here.
            val uuid = copyFiles[0].uuid
            // Entries whose senderId or uuid contains non-digit characters are dropped; an fsId or
            // senderId that fails to parse as Long is sent as -1 rather than stopping the copy.
            val items = copyFiles.filter {
                TextUtils.isDigitsOnly(it.senderId) && TextUtils.isDigitsOnly(it.uuid)
            }.map {
                val fsid = try {
                    it.fsId.toLong()
                } catch (t: Throwable) {
                    -1L
                }
                val sendId = try {
                    it.senderId.toLong()
                } catch (t: Throwable) {
                    -1L
                }
                TransListItem(it.tid, fsid, sendId)
            }
            // Gson names fields by their SerializedName, e.g. tid "t1", fsid 12, senderId 34
            // becomes {"tid":"t1","fsid":12,"sender_id":34}.
            val json = Gson().toJson(items)

            ArchitectureUtils.d(ITAG, "copyTransTask:$json uuid:$uuid")

            transAssistant?.copyTransTasks(
                getApplication(),
                copyResultReceiver,
                getBduss(),
                getUid(),
                uuid,
                dest,
                json
            )
        }
    }

    @Suppress("UNCHECKED_CAST")
    private inner class TransListResultReceiver(
        reference: TransListDetailViewModel,
        handler: Handler,
        callback: ReceiverCallback?,
    ) : BaseResultReceiver<TransListDetailViewModel>(reference, handler, callback) {

        override fun onSuccess(
            reference: TransListDetailViewModel,
            resultData: Bundle?
        ) {
            super.onSuccess(reference, resultData)
            val result =
                resultData?.getParcelable<TransReceiverListDetailResponse>("com.baidu.netdisk.RESULT")
            // A response without a task list is posted as a failure with errno -1 and no error
            // type, so observers watch failureResult for both cases.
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
            detailResult.postValue(
                CustomResult(result)
            )
        }

        override fun onFailed(
            reference: TransListDetailViewModel,
            errType: ErrorType,
            errno: Int,
            resultData: Bundle
        ): Boolean {
            // The failure is posted before the base handling runs, and the base result is returned
            // unchanged.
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

    private inner class CopyResultReceiver(
        reference: TransListDetailViewModel,
        handler: Handler,
        callback: ReceiverCallback?
    ) : BaseResultReceiver<TransListDetailViewModel>(reference, handler, callback) {

        override fun onFailed(
            reference: TransListDetailViewModel,
            errType: ErrorType, errno: Int, resultData: Bundle
        ): Boolean {
            // Loading is hidden and the failure posted to copyState before any activity-specific
            // handling runs.
            dismissLoading()
            copyState.postValue(
                CustomResult(
                    CustomResultFactory.createResult(
                        errType, errno, -1,
                        null
                    )
                )
            )
            getActivity()?.let {
                // When saveShareFile handles this errno on a BaseActivity, the base handling still
                // runs but its result is inverted before returning.
                if (it is BaseActivity && saveShareFile(it, errno)) {
                    return !super.onFailed(reference, errType, errno, resultData)
                }
            }
            return super.onFailed(reference, errType, errno, resultData)
        }

        override fun onSuccess(
            reference: TransListDetailViewModel,
            resultData: Bundle?
        ) {
            super.onSuccess(reference, resultData)
            copyState.postValue(
                CustomResult(1)
            )
        }

        override fun onOperating(
            reference: TransListDetailViewModel,
            resultData: Bundle?
        ) {
            super.onOperating(reference, resultData)
            // Posts 3 to copyState; only a null or empty bundle also starts the activity from
            // getFileManagerProgressActivity with task type 6.
            copyState.postValue(
                CustomResult(3)
            )
            if (resultData == null || resultData.isEmpty) {
                reference.getActivity()?.let {
                    val intent = Intent(
                        it,
                        FSConstantFacade.getFileManagerProgressActivity()
                    )
                    intent.putExtra(
                        "extra_file_manager_task_type",
                        6
                    )
                    it.startActivity(intent)
                }
            }
        }
    }

    private inner class TransCopyResultView(activity: Activity) : ReceiverCallback(activity) {

        override fun setupFailedViews(
            activity: Activity,
            failedViewManager: FailedViewManager
        ) {
            // Errno 31075 gets a dialog with an acknowledge button; every other errno uses the
            // default action.
            failedViewManager.setDefaultAction(FailedViewManager.FailedViewAction())
            val builder = NewVersionDialog.NewVersionDialogBuilder(activity)
            builder.setPositiveButtonText(R.string.filemanager_i_know)
            failedViewManager.addAction(
                31075,
                FailedViewManager.FailedViewAction(builder)
            )
        }

        override fun dismissLoading() {
            this@TransListDetailViewModel.dismissLoading()
        }

        override fun getErrorMessage(
            errType: ErrorType,
            errno: Int,
            resultData: Bundle,
            activity: Activity
        ): String {
            // A network error takes precedence over errno; otherwise errno picks the text, and 0
            // shares the generic save-failed message with unknown codes.
            if (errType === ErrorType.NETWORK_ERROR) {
                return activity.getString(R.string.network_exception_message)
            } else {
                when (errno) {
                    0 -> return activity.getString(R.string.trans_save_fail)
                    31075 -> {
                        // The count shown in the message is read from the result bundle, 500 when
                        // the key is absent.
                        val num = resultData.getInt(
                            "com.baidu.netdisk.RESULT_FAILED",
                            500
                        )
                        return activity.getString(R.string.trans_copy_failed_exceed_maxnum, num)
                    }
                    31171 -> return activity.getString(R.string.filemanager_has_task_running)
                    31066 -> return activity.getString(R.string.trans_copy_file_not_exist)
                    else -> return activity.getString(R.string.trans_save_fail)
                }
            }
        }

        override fun onSuccessCallback(bundle: Bundle?) {
            super.onSuccessCallback(bundle)
            dismissLoading()
            ToastUtil2.showToast(R.string.trans_save_success)
        }

        override fun onFailureCallback(bundle: Bundle) {
            super.onFailureCallback(bundle)
            dismissLoading()

            // A result string that CloudFileService reports as refreshing adds a try-later toast
            // after loading is hidden.
            if (bundle != null && !bundle.isEmpty) {
                val extra = bundle.getString("com.baidu.netdisk.RESULT")
                if (CloudFileService.isRefreshing(extra)) {
                    ToastUtil2.showToast(R.string.is_refreshing_try_later)
                }
            }
        }

    }

    /**
     * Payload entry for the copy request. Equality and hash cover all three fields, and a null tid
     * hashes to 0.
     */
    private class TransListItem(
        @SerializedName("tid") private val tid: String?,
        @SerializedName("fsid") private val fsid: Long,
        @SerializedName("sender_id") private val senderId: Long
    ) {
        override fun hashCode(): Int {
            // Combines the fields with multiplier 31, e.g. tid hash h, fsid 2 and senderId 3 give
            // (31*h + 2)*31 + 3 = 961*h + 65.
            var res = tid.hashCode()
            res = 31 * res + fsid.hashCode()
            res = 31 * res + senderId.hashCode()
            return res
        }

        override fun equals(other: Any?): Boolean {
            return this === other || other is TransListItem && tid == other.tid
                    && fsid == other.fsid && senderId == other.senderId
        }

        override fun toString(): String {
            return "Item(tid=$tid, fsid=$fsid, sendId=$senderId)"
        }
    }
}
