/*
 * Click handler for a password dialog that copies the typed text into the activity, closes the
 * dialog, then starts processing.
 */
package com.baidu.netdisk.ui.preview.unzip

import android.view.View
import com.baidu.netdisk.ui.widget.EditLoadingDialog

/**
 * 类说明：确认密码后开始处理
 */
internal class PasswordConfirmClickListener(private val dialog: EditLoadingDialog,
                                            private val activity: BusinessUnzipGuideDialogActivity,
                                            private val index: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        val editText = dialog.editText
        // The password is stored before beginProcess is called, so that call sees it; an empty
        // field stores an empty string.
        activity.mPassword = editText.text.toString()
        dialog.dismiss()
        activity.beginProcess()
    }
}
