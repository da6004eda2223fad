/*
 * Wraps a DialogCtrListener that may be null and forwards OK and cancel clicks to it. This lets
 * TransShareViewModel.showSameNameDialog register a listener even when its caller passes none.
 */
package com.baidu.netdisk.ui.xpan.transmission.share

import android.app.Activity
import com.baidu.netdisk.ui.manager.DialogCtrListener

class ListenerDelegate : DialogCtrListener {
    private val activity: Activity
    private val listener: DialogCtrListener?
    constructor(activity: Activity, listener: DialogCtrListener?) {
        this.activity = activity
        this.listener = listener
    }

    override fun onOkBtnClick() {
        listener?.onOkBtnClick()
    }

    override fun onCancelBtnClick() {
        listener?.onCancelBtnClick()
    }
}
