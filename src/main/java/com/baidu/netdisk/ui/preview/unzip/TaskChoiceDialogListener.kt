/*
 * Handles the two buttons of the dialog shown when server-side unzipping ends. Each button first
 * ends the transfer animation on the dialog and last finishes the activity. In between, OK sends
 * notifications chosen by activity.mType, while Cancel always notifies with the current task id.
 */
package com.baidu.netdisk.ui.preview.unzip

import android.app.Dialog
import com.baidu.netdisk.kernel.android.util.FileUtils
import com.baidu.netdisk.ui.manager.DialogBuilder
import com.baidu.netdisk.ui.manager.DialogCtrListener

/**
 * 类说明：服务器解压结束的选择dialog中按钮触点
 */
internal class TaskChoiceDialogListener(private val dialog: Dialog,
                                        private val activity: BusinessUnzipGuideDialogActivity,
                                        private val index: Int,
                                        private val dialogBuilder: DialogBuilder) : DialogCtrListener {

    override fun onOkBtnClick() {
        activity.endTransportAnim(dialog)
        // Only mType values 5, 2 and 4 send anything; any other value just finishes. For 2, the
        // file name taken from mPath follows the limit notice.
        when (activity.mType) {
            5 ->
                UnzipNotifyUtil.notifyTask(activity.mCurrentTaskId)
            2 -> {
                UnzipNotifyUtil.notifyLimit()
                UnzipNotifyUtil.notifyFileName(FileUtils.FileNameUtils.getFileName(activity.mPath))
            }
            4 ->
                UnzipNotifyUtil.notifyLimit()
        }
        activity.finish()
    }

    override fun onCancelBtnClick() {
        activity.endTransportAnim(dialog)
        // Unlike OK, Cancel sends the task notification whatever mType is.
        UnzipNotifyUtil.notifyTask(activity.mCurrentTaskId)

        activity.finish()
    }

}
