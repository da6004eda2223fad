package com.baidu.netdisk.tradeplatform.library.view.dialog

import android.app.AlertDialog
import android.content.Context

/**
 * 标题、内容与确定/取消两个按钮的对话框，由 [Builder] 搭建
 */
class CustomDialog private constructor(private val dialog: AlertDialog) {

    class Builder(private val context: Context) {
        private val builder = AlertDialog.Builder(context)

        fun setTitle(title: String?) = apply { builder.setTitle(title) }

        fun setContentText(text: String?) = apply { builder.setMessage(text) }

        fun setConfirmText(text: String) = apply { confirmText = text }

        fun setConfirmListener(listener: () -> Unit) = apply { onConfirm = listener }

        fun setCancelText(text: String) = apply { cancelText = text }

        fun setCancelListener(listener: () -> Unit) = apply { onCancel = listener }

        fun show(): CustomDialog {
            builder.setPositiveButton(confirmText) { _, _ -> onConfirm() }
            builder.setNegativeButton(cancelText) { _, _ -> onCancel() }
            return CustomDialog(builder.show())
        }

        private var confirmText: String? = null
        private var cancelText: String? = null
        private var onConfirm: () -> Unit = {}
        private var onCancel: () -> Unit = {}
    }

    fun dismiss() = dialog.dismiss()
}
