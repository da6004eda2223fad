/*
 * ViewModel extensions that return the bduss, uid and cloud name held by the AccountUtils
 * singleton; any of them may be null.
 */
package com.baidu.netdisk.ui.xpan.extension

import android.arch.lifecycle.ViewModel
import com.baidu.netdisk.account.AccountUtils

fun ViewModel.getBduss(): String? {
    return AccountUtils.getInstance().getBduss()
}

fun ViewModel.getUid(): String? {
    return AccountUtils.getInstance().getUid()
}

fun ViewModel.getClouName(): String? {
    return AccountUtils.getInstance().getCloudName()
}
