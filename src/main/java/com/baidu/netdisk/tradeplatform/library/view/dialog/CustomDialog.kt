package com.baidu.netdisk.tradeplatform.library.view.dialog

import android.app.AlertDialog
import android.content.Context
import android.support.annotation.LayoutRes
import android.support.annotation.StringRes

/**
 * 标题、内容与确定/取消两个按钮的对话框，由 [Builder] 搭建
 */
class CustomDialog private constructor(private val dialog: AlertDialog) {

    class Builder(private val context: Context) {
        private val builder = AlertDialog.Builder(context)

        fun setTitle(title: String?) = apply { builder.setTitle(title) }

        fun setTitle(@StringRes title: Int) = apply { builder.setTitle(title) }

        fun setContentText(text: String?) = apply { builder.setMessage(text) }

        fun setContentText(@StringRes text: Int) = apply { builder.setMessage(text) }

        /** 内容为布局 [layoutId] */
        fun setCustomViewId(@LayoutRes layoutId: Int) = apply { builder.setView(layoutId) }

        fun setCancelOnTouchOutside(cancel: Boolean) = apply { cancelOnTouchOutside = cancel }

        /** 为 true 时返回键不关闭对话框 */
        fun setNeedShiedReturnKey(shield: Boolean) = apply { builder.setCancelable(!shield) }

        fun setConfirmText(text: String) = apply { confirmText = text }

        fun setConfirmText(@StringRes text: Int) = apply { confirmText = context.getString(text) }

        fun setCancelText(@StringRes text: Int) = apply { cancelText = context.getString(text) }

        fun setConfirmListener(listener: () -> Unit) = apply { onConfirm = listener }

        fun setCancelText(text: String) = apply { cancelText = text }

        fun setCancelListener(listener: () -> Unit) = apply { onCancel = listener }

        fun show(): CustomDialog {
            builder.setPositiveButton(confirmText) { _, _ -> onConfirm() }
            builder.setNegativeButton(cancelText) { _, _ -> onCancel() }
            return CustomDialog(builder.show().apply { setCanceledOnTouchOutside(cancelOnTouchOutside) })
        }

        private var cancelOnTouchOutside = true

        private var confirmText: String? = null
        private var cancelText: String? = null
        private var onConfirm: () -> Unit = {}
        private var onCancel: () -> Unit = {}
    }

    fun dismiss() = dialog.dismiss()
}
