/*
 * Provides top-level helpers, exposed to Java as QrUnlockHelper, that recognise a PC unlock deep
 * link, open QrPcUnlockActivity for it and check connectivity.
 */
@file:JvmName("QrUnlockHelper")

package com.baidu.netdisk.qrunlock.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.baidu.netdisk.kernel.android.util.network.NetworkUtils
import com.baidu.netdisk.qrunlock.ui.QrPcUnlockActivity

fun isUnlockUrl(url: String?) : Boolean {
    if (url.isNullOrEmpty()) {
        return false
    }
    // Matching is a plain prefix check, so any text after this prefix is accepted.
    if (url!!.startsWith("bdnetdisk://n/action.PCYGJ_UNLOCK")) {
        return true
    }
    return false
}

fun startUnlockActivity(activity: Activity ,url : String?) {
    // A null or empty url starts nothing; otherwise the url is handed on as the qrurl extra.
    if (url.isNullOrEmpty()) {
        return
    }
    val intent = Intent(activity, QrPcUnlockActivity::class.java)
    intent.putExtra("qrurl", url)
    activity.startActivity(intent)
}

// A network type of -1 means there is no connection
fun isNetworkDisconnected(mContext: Context): Boolean {
    return NetworkUtils.getNetworkType(mContext) == -1
}
