/*
 * Button handler for the save-to-netdisk dialog. Both buttons send the save notification, end the
 * transfer animation on the dialog and finish the activity. Only OK also saves the unzip task
 * list.
 */
package com.baidu.netdisk.ui.preview.unzip

import android.app.Dialog
import com.baidu.netdisk.ui.manager.DialogBuilder
import com.baidu.netdisk.ui.manager.DialogCtrListener

/**
 * 类说明： 选择保存至网盘的逻辑处理
 */
internal class SaveTaskDialogListener(private val dialog: Dialog,
                                      private val activity: BusinessUnzipGuideDialogActivity,
                                      private val dialogBuilder: DialogBuilder) : DialogCtrListener {

    override fun onOkBtnClick() {
        UnzipNotifyUtil.notifySave()

        // The list is saved before the animation ends and the activity finishes.
        activity.saveUnzipListTaskInfo()
        activity.endTransportAnim(dialog)
        activity.finish()
    }

    override fun onCancelBtnClick() {
        UnzipNotifyUtil.notifySave()

        activity.endTransportAnim(dialog)
        activity.finish()
    }
}
