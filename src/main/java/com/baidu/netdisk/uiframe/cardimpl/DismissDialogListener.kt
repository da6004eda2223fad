/*
 * Dismisses the wrapped dialog on OK; the cancel callback leaves it open.
 */
package com.baidu.netdisk.uiframe.cardimpl

import android.app.Dialog
import com.baidu.netdisk.ui.manager.DialogCtrListener

class DismissDialogListener(private val dialog: Dialog) : DialogCtrListener {
    override fun onOkBtnClick() {
        dialog.dismiss()
    }

    override fun onCancelBtnClick() {

    }

}
