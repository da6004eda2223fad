/*
 * Receives the three button clicks of the incentive success dialog.
 */
package com.baidu.netdisk.ui.manager

interface IncentiveSuccessDialogClickListener {
    fun onSecondConfirmClick()
    fun onOkClick()
    fun onCloseBtnClick()
}
