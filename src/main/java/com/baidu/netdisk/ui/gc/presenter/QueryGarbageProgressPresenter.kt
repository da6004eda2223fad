/*
 * Asks a background request, through GarbageCleanIntents, for a garbage scan's progress and passes
 * the answer to an IQueryGarbageProgressView. startQuery sends the request at once or after a
 * two-second delay on a Handler created on first use. The single receiver, made with the
 * presenter, turns success into updateProgress and failure into queryProgressFailed. The account's
 * bduss and uid are read fresh for each request. onDestroy should be called when the screen goes
 * away, so that a pending delayed query is dropped.
 */
package com.baidu.netdisk.ui.gc.presenter

import android.os.Bundle
import android.os.Handler
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.gc.io.parser.model.QueryInfo
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.ui.gc.GarbageCleanIntents
import com.baidu.netdisk.ui.gc.IQueryGarbageProgressView
import com.baidu.netdisk.util.receiver.BaseResultReceiver
import com.baidu.netdisk.util.receiver.ErrorType
import com.baidu.netdisk.util.receiver.ReceiverCallback

/**
 * 查询扫描进度Presenter
 */
@Tag("QueryGarbageProgressPresenter")
class QueryGarbageProgressPresenter(private val view: IQueryGarbageProgressView) {

    private var handler: Handler? = null

    /**
     * Handler() binds to the Looper of the thread that builds the presenter, so that thread must
     * have one; results then arrive on that thread.
     */
    private val receiver = QueryScanProgressResultReceiver(this, Handler(), null)

    fun startQuery(type: String, taskId: String, option: String, delayed: Boolean = false) {
        if (delayed) {
            if (handler == null) {
                handler = Handler()
            }
            // The request runs 2000 ms later, and the activity is checked again then because the
            // screen may have closed during the wait.
            handler?.postDelayed({
                if (view.activity != null && !view.activity.isFinishing) {
                    GarbageCleanIntents().queryScanStatus(view.activity, receiver,
                            AccountUtils.getInstance().bduss, AccountUtils.getInstance().uid,
                            type, option, taskId)
                }
            }, 2000L)
        } else {
            GarbageCleanIntents().queryScanStatus(view.activity, receiver,
                    AccountUtils.getInstance().bduss, AccountUtils.getInstance().uid,
                    type, option, taskId)
        }
    }

    /**
     * Passes a null receiver, so none of the receiver callbacks below run for this request.
     */
    fun launchQuery(type: String, taskId: String, option: String) {
        GarbageCleanIntents().syncQueryScanStatus(view.activity, null,
                AccountUtils.getInstance().bduss, AccountUtils.getInstance().uid,
                type, option, taskId)
    }

    fun onDestroy() {
        if (handler != null) {
            // Removing all callbacks drops a pending delayed query, and clearing the field lets a
            // later delayed call create a fresh Handler.
            handler!!.removeCallbacksAndMessages(null)
            handler = null
        }
    }

    private inner class QueryScanProgressResultReceiver(reference: QueryGarbageProgressPresenter,
                                                        handler: Handler,
                                                        callback: ReceiverCallback?)
        : BaseResultReceiver<QueryGarbageProgressPresenter>(reference, handler, callback) {

        override fun onInterceptResult(reference: QueryGarbageProgressPresenter, resultCode: Int, resultData: Bundle?): Boolean {
            val activity = reference.view.activity
            return if (activity == null || activity.isFinishing) {
                !super.onInterceptResult(reference, resultCode, resultData)
            } else {
                super.onInterceptResult(reference, resultCode, resultData)
            }
        }

        override fun onSuccess(reference: QueryGarbageProgressPresenter, resultData: Bundle?) {
            resultData?.let {
                if (!reference.view.activity.isFinishing) {
                    // Progress is read as an Int under the RESULT key and the QueryInfo under
                    // RESULT_SUCCESS; if the int is missing, getInt yields 0.
                    val progress = it.getInt("com.baidu.netdisk.RESULT").d(message = "progress onSuccess")
                    val queryInfo = it.getParcelable<QueryInfo>("com.baidu.netdisk.RESULT_SUCCESS")
                    reference.view.updateProgress(progress, queryInfo)
                }
            }
            super.onSuccess(reference, resultData)
        }

        override fun onFailed(reference: QueryGarbageProgressPresenter, errType: ErrorType,
                              errno: Int, resultData: Bundle): Boolean {
            "QueryGarbageProgress Failed errno:: $errno".d()
            // Every failure ends in the same view call, whatever the errno or error type.
            reference.view.queryProgressFailed()
            return super.onFailed(reference, errType, errno, resultData)
        }
    }
}
