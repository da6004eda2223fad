/*
 * Runs garbage-file list and delete requests for one view and turns their asynchronous results
 * into view callbacks. startQuery sends a list request, and its receiver hands offset, hasMore and
 * the list to the view. deleteFiles shows a loading dialog and sends a delete request. If the
 * result is neither "success" nor "failed" but carries a task id, scheduleStatusCheck posts a
 * poller every 2000 ms until a status of 100 or a failure arrives. Every receiver ignores results
 * once the activity is null or finishing, and onDestroy dismisses the dialog and cancels pending
 * polls.
 */
package com.baidu.netdisk.ui.gc.presenter

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.os.ResultReceiver
import com.baidu.netdisk.R
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.businessplatform.extension.dismissSafely
import com.baidu.netdisk.gc.io.parser.model.GarbageFileItem
import com.baidu.netdisk.ui.businessplatform.extension.showLoadingDialog as showLoadingDialogExt
import com.baidu.netdisk.ui.gc.GarbageCleanIntents
import com.baidu.netdisk.ui.gc.IGarbageFilesView
import com.baidu.netdisk.util.receiver.BaseResultReceiver
import com.baidu.netdisk.util.receiver.ErrorType

/**
 * Drives querying and deleting garbage files for one view and relays each result to it. The query
 * and delete receivers are created once and reused; the status receiver once per delete.
 */
class GarbageFilesPresenter<T : Parcelable>(private val iGarbageFilesView: IGarbageFilesView<T>) {

    /**
     * One requester serves list queries, delete requests and status polls alike.
     */
    private val garbageFilesRequester = GarbageCleanIntents()

    private lateinit var queryResultReceiver: ResultReceiver
    private lateinit var deleteResultReceiver: ResultReceiver
    /**
     * deleteFiles resets this to null, so the first poll of each delete builds a receiver bound to
     * that delete's task id.
     */
    private var deleteStatusResultReceiver: ResultReceiver? = null
    /**
     * scheduleStatusCheck creates this handler lazily and every poller shares it. onDestroy nulls
     * it, so a later schedule starts with a fresh one.
     */
    private var mHandler: Handler? = null
    /**
     * Kept so that a new loading dialog is only created when none is currently showing.
     */
    private var mProgressDialog: Dialog? = null

    fun startQuery(type: String, taskId: String, offset: Int, limit: Int) {
        // Handler() binds to the calling thread's Looper, so the first call must come from a
        // thread that has one.
        if (!::queryResultReceiver.isInitialized) {
            queryResultReceiver = GarbageFilesResultReceiver(Handler(), this)
        }
        // bduss and uid are read from AccountUtils on every call, so each request uses whatever
        // account is current at that moment.
        garbageFilesRequester.listUserGcFiles(iGarbageFilesView.activity, AccountUtils.getInstance().bduss,
                AccountUtils.getInstance().uid, type, taskId, offset, limit, queryResultReceiver)
    }

    fun deleteFiles(type: String, taskId: String, deleteItems: MutableList<GarbageFileItem>) {
        // The dialog stays up until a receiver reaches a success or failure branch, or until
        // dismissDialog or onDestroy is called.
        showLoadingDialog(R.string.loading_dialog_deleting)
        deleteStatusResultReceiver = null
        if (!::deleteResultReceiver.isInitialized) {
            // The type is captured only when this receiver is first built, and every later
            // delete's status polls reuse it.
            deleteResultReceiver = DeleteResultReceiver(type, Handler(), this)
        }
        garbageFilesRequester.deleteFiles(iGarbageFilesView.activity, AccountUtils.getInstance().bduss, AccountUtils.getInstance().uid,
                type, taskId, deleteItems, deleteResultReceiver)
    }

    fun scheduleStatusCheck(type: String, deleteTaskId: String) {
        if (mHandler == null) {
            mHandler = Handler()
        }
        // Each check posts a new poller 2000 ms later. No retry count is kept, so polling goes on
        // until a status receiver ends it or onDestroy removes callbacks.
        mHandler?.postDelayed(DeleteStatusPoller(mHandler!!, this, type, deleteTaskId), 2000)
    }

    private fun showLoadingDialog(textRes: Int) {
        // Returns early if a dialog is visible. For example, a second deleteFiles during a running
        // delete keeps the first dialog rather than stacking another.
        if (mProgressDialog != null && mProgressDialog!!.isShowing) {
            return
        }
        val activity = iGarbageFilesView.activity
        // If the activity is null, mProgressDialog becomes null and no dialog is shown.
        mProgressDialog = activity?.showLoadingDialogExt(textRes)
    }

    fun dismissDialog() {
        // The field is not cleared. The isShowing check in showLoadingDialog lets a dismissed
        // dialog be replaced later.
        mProgressDialog?.dismissSafely()
    }

    fun onDestroy() {
        dismissDialog()
        mHandler?.apply {
            // Passing null removes every pending poller and ends any status polling. Nulling the
            // field makes the next scheduleStatusCheck create a new handler.
            removeCallbacksAndMessages(null)
            mHandler = null
        }
    }

    fun isViewFinished(): Boolean {
        // True when the activity is null or finishing. For a null activity this is !(false), which
        // is true.
        return !(iGarbageFilesView.activity != null && !iGarbageFilesView.activity.isFinishing)
    }

    inner class GarbageFilesResultReceiver(handler: Handler,
                                           private val garbageFilesPresenter: GarbageFilesPresenter<T>)
        : BaseResultReceiver<GarbageFilesPresenter<T>>(garbageFilesPresenter, handler, null) {

        override fun onInterceptResult(reference: GarbageFilesPresenter<T>, resultCode: Int, resultData: Bundle?): Boolean {
            // Answers the base class's interception check with isViewFinished, the same rule all
            // three receivers use.
            return garbageFilesPresenter.isViewFinished()
        }

        override fun onFailed(reference: GarbageFilesPresenter<T>, errType: ErrorType, errno: Int, resultData: Bundle): Boolean {
            garbageFilesPresenter.iGarbageFilesView.onGetDataFail()
            return super.onFailed(reference, errType, errno, resultData)
        }

        override fun onSuccess(reference: GarbageFilesPresenter<T>, resultData: Bundle?) {
            super.onSuccess(reference, resultData)

            resultData?.apply {
                // The offset arrives under the generic RESULT key. A null bundle produces no view
                // callback at all.
                val offset = getInt("com.baidu.netdisk.RESULT")
                val hasMore: Boolean = getBoolean("com.baidu.netdisk.gc.HAS_MORE")
                val listData = getParcelableArrayList<T>("com.baidu.netdisk.gc.LIST_DATA")
                garbageFilesPresenter.iGarbageFilesView.onGetDataSuccess(hasMore, offset, listData)
            }
        }
    }

    inner class DeleteResultReceiver(private val type: String,
                                     handler: Handler,
                                     private val garbageFilesPresenter: GarbageFilesPresenter<T>)
        : BaseResultReceiver<GarbageFilesPresenter<T>>(garbageFilesPresenter, handler, null) {

        override fun onInterceptResult(reference: GarbageFilesPresenter<T>, resultCode: Int, resultData: Bundle?): Boolean {
            return garbageFilesPresenter.isViewFinished()
        }

        override fun onFailed(reference: GarbageFilesPresenter<T>, errType: ErrorType, errno: Int, resultData: Bundle): Boolean {
            dismissDialog()
            garbageFilesPresenter.iGarbageFilesView.onDeleteFail()
            return super.onFailed(reference, errType, errno, resultData)
        }

        override fun onSuccess(reference: GarbageFilesPresenter<T>, resultData: Bundle?) {
            super.onSuccess(reference, resultData)
            val deleteStatus = resultData?.getString("com.baidu.netdisk.gc.service.DELETE_STATUS")
            // "success" and "failed" end the delete at once. Any other value, including a missing
            // one, means the server is still working.
            when (deleteStatus) {
                "success" -> {
                    dismissDialog()
                    garbageFilesPresenter.iGarbageFilesView.onDeleteSuccess()
                }
                "failed" -> {
                    dismissDialog()
                    garbageFilesPresenter.iGarbageFilesView.onDeleteFail()
                }
                else -> {
                    // With a task id, polling starts and the dialog stays up. Without one, the
                    // delete is reported as failed.
                    val deleteTaskId = resultData?.getString("com.baidu.netdisk.gc.TASK_ID")
                    if (deleteTaskId != null) {
                        garbageFilesPresenter.scheduleStatusCheck(type, deleteTaskId)
                    } else {
                        dismissDialog()
                        garbageFilesPresenter.iGarbageFilesView.onDeleteFail()
                    }
                }
            }
        }
    }

    /**
     * Receives the status poll results for one delete task. Its type and task id are reused when
     * it schedules the next poll.
     */
    inner class DeleteStatusResultReceiver(private val type: String,
                                           private val deleteTaskId: String,
                                           handler: Handler,
                                           private val garbageFilesPresenter: GarbageFilesPresenter<T>)
        : BaseResultReceiver<GarbageFilesPresenter<T>>(garbageFilesPresenter, handler, null) {

        override fun onInterceptResult(reference: GarbageFilesPresenter<T>, resultCode: Int, resultData: Bundle?): Boolean {
            return garbageFilesPresenter.isViewFinished()
        }

        override fun onFailed(reference: GarbageFilesPresenter<T>, errType: ErrorType, errno: Int, resultData: Bundle): Boolean {
            dismissDialog()
            garbageFilesPresenter.iGarbageFilesView.onDeleteFail()
            return super.onFailed(reference, errType, errno, resultData)
        }

        override fun onSuccess(reference: GarbageFilesPresenter<T>, resultData: Bundle?) {
            super.onSuccess(reference, resultData)
            if (resultData != null
                    && resultData.getInt("com.baidu.netdisk.RESULT", 0) == 100) {
                dismissDialog()
                garbageFilesPresenter.iGarbageFilesView.onDeleteSuccess()
            } else {
                // The dialog stays visible while polling continues.
                garbageFilesPresenter.scheduleStatusCheck(type, deleteTaskId)
            }
        }
    }

    /**
     * 查询删除任务的状态，未完成时由结果回调再次调度
     */
    private class DeleteStatusPoller<T : Parcelable>(private val handler: Handler,
                                             private val presenter: GarbageFilesPresenter<T>,
                                             private val type: String,
                                             private val deleteTaskId: String) : Runnable {
        /**
         * Runs on the handler's thread once the delay has passed. The outcome comes back through
         * the status receiver, which decides whether to post the next poller.
         */
        override fun run() {
            // Created on the first poll of each delete and reused for that delete's later polls.
            if (presenter.deleteStatusResultReceiver == null) {
                presenter.deleteStatusResultReceiver =
                        presenter.DeleteStatusResultReceiver(type, deleteTaskId, handler, presenter)
            }
            // Reuses the scan-status query with the "delete" operation to ask about this delete
            // task.
            presenter.garbageFilesRequester.queryScanStatus(presenter.iGarbageFilesView.activity,
                    presenter.deleteStatusResultReceiver, AccountUtils.getInstance().bduss, AccountUtils.getInstance().uid,
                    type, "delete", deleteTaskId)
        }
    }
}
