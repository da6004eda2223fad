/*
 * Dismisses a nullable Dialog only when it exists and is currently showing.
 */
package com.baidu.netdisk.businessplatform.extension

import android.app.Dialog

/**
 * 有判空消失弹框
 */
fun Dialog?.dismissDialog() {
    this ?: return
    if (isShowing) {
        dismiss()
    }
}
