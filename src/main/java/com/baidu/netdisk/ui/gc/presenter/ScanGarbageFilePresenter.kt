/*
 * Starts a garbage-file scan through GarbageCleanIntents and reports the outcome to an
 * IScanGarbageFileView. startScan sends the request with the current account's bduss and uid and
 * with the single receiver made along with the presenter. On success the view gets the task
 * number. On failure it hears of a network error, a limit case or an errno-specific failure.
 * Results are dropped while the view's activity is missing or finishing.
 */
package com.baidu.netdisk.ui.gc.presenter

import android.os.Bundle
import android.os.Handler
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.businessplatform.extension.StatisticsReporter
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.ui.gc.GarbageCleanIntents
import com.baidu.netdisk.ui.gc.IScanGarbageFileView
import com.baidu.netdisk.util.receiver.BaseResultReceiver
import com.baidu.netdisk.util.receiver.ErrorType
import com.baidu.netdisk.util.receiver.ReceiverCallback

/**
 * 扫描垃圾文件Presenter
 */
@Tag("ScanGarbageFilePresenter")
class ScanGarbageFilePresenter(private val view: IScanGarbageFileView) {

    /**
     * Handler() binds to the Looper of the thread that builds the presenter, so the receiver's
     * callbacks run on that thread.
     */
    private val receiver = ScanGarbageFileResultReceiver(this, Handler(), null)

    fun startScan(type: String, taskId: String?, isRescan: Boolean, option: String?) {
        GarbageCleanIntents().startScanGarbageFile(view.activity, receiver,
                AccountUtils.getInstance().bduss, AccountUtils.getInstance().uid,
                type, taskId, isRescan, option)
        if (!isRescan) {    // 第一次扫描才进行统计
            // The account level is sent as a string along with the event name.
            StatisticsReporter.report("gc_dup_files_scan", AccountUtils.getInstance().level.toString())
        }
    }

    inner class ScanGarbageFileResultReceiver(reference: ScanGarbageFilePresenter,
                                              handler: Handler,
                                              callback: ReceiverCallback?)
        : BaseResultReceiver<ScanGarbageFilePresenter>(reference, handler, callback) {

        override fun onInterceptResult(reference: ScanGarbageFilePresenter, resultCode: Int, resultData: Bundle?): Boolean {
            val activity = reference.view.activity
            return if (activity == null || activity.isFinishing) {
                // When the activity is null or finishing, the result is always intercepted.
                true
            } else {
                super.onInterceptResult(reference, resultCode, resultData)
            }
        }

        override fun onSuccess(reference: ScanGarbageFilePresenter, resultData: Bundle?) {
            // The base handling runs before the view is told, the reverse of the order used in the
            // progress presenter.
            super.onSuccess(reference, resultData)
            resultData?.let {
                // getString can return null, so the view may receive a null task number.
                val taskNo = it.getString("com.baidu.netdisk.RESULT")
                reference.view.scanGarbageSuccess(taskNo.d())
            }
        }

        override fun onFailed(reference: ScanGarbageFilePresenter, errType: ErrorType, errno: Int, resultData: Bundle): Boolean {
            // Network errors are checked first, so their errno is never looked at. Only other
            // error types are split by errno: 7001 goes to the limit callback, and any other value
            // is passed on to scanGarbageFailed(errno).
            if (errType == ErrorType.NETWORK_ERROR) {
                reference.view.scanGarbageFailed()
            } else {
                when (errno) {
                    7001 -> {
                        reference.view.scanGarbageLimit()
                    }
                    else -> reference.view.scanGarbageFailed(errno)
                }
            }
            return super.onFailed(reference, errType, errno, resultData)
        }
    }

}
