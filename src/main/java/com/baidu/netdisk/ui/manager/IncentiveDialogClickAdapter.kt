/*
 * Adapts the dialog's three button callbacks to IncentiveSuccessDialogClickListener, so OK
 * forwards to onOkClick and cancel forwards to onCloseBtnClick.
 */
package com.baidu.netdisk.ui.manager

class IncentiveDialogClickAdapter(private val listener:IncentiveSuccessDialogClickListener):NewExpandDialogCtrListener{
    override fun onSecondConfirmClick() {
        listener.onSecondConfirmClick()
    }

    override fun onOkBtnClick() {
        listener.onOkClick()
    }

    override fun onCancelBtnClick() {
        listener.onCloseBtnClick()
    }
}
