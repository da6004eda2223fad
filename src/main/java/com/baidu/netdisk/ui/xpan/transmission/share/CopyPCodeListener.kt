/*
 * Copies the msg text of the given PCodeDataBean to the clipboard when the dialog's OK button is
 * pressed. It uses the activity as the clipboard context and does nothing on cancel.
 */
package com.baidu.netdisk.ui.xpan.transmission.share

import android.app.Activity
import com.baidu.netdisk.kernel.android.util.ClipboardTextUtils
import com.baidu.netdisk.ui.manager.DialogCtrListener
import com.baidu.netdisk.xpan.io.parser.transmission.model.PCodeDataBean

class CopyPCodeListener : DialogCtrListener {
    private val activity: Activity
    private val bean: PCodeDataBean
    constructor(activity: Activity, bean: PCodeDataBean) {
        this.activity = activity
        this.bean = bean
    }

    override fun onOkBtnClick() {
        ClipboardTextUtils.setClipboardText(bean.msg, activity)
    }

    override fun onCancelBtnClick() {}
}
