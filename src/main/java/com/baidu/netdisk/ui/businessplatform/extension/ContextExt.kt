/*
 * Android helpers for a loading dialog that ignores Back, toasts from a context or fragment, and
 * opening MainActivity on a given tab, with top-level forms of two of them.
 */
package com.baidu.netdisk.ui.businessplatform.extension

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.support.annotation.StringRes
import android.support.v4.app.Fragment

import com.baidu.netdisk.kotlin.extension.invoke
import com.baidu.netdisk.ui.MainActivity
import com.baidu.netdisk.ui.widget.LoadingDialog
import com.baidu.netdisk.util.ToastUtil2 as ToastUtil

/**
 * Returns null when the activity is null; otherwise the shown dialog gets BackKeyListener, so Back
 * cannot close it.
 */
fun Activity?.showLoadingDialog(@StringRes textRes: Int) : Dialog?{
    return this?.let {
        LoadingDialog.show(it, it.getString(textRes)).apply {
            setOnKeyListener(BackKeyListener.instance)
        }
    }
}

fun Context.toast(@StringRes textRes: Int) {
    ToastUtil.toast(this,textRes)
}
fun Fragment.toast(@StringRes textRes: Int) {
    // Does nothing when the fragment has no activity attached.
    activity?.let { it.toast(textRes) }
}

fun Activity.startMainActivity(tab: Int){
    // The flags reuse an existing MainActivity and clear activities above it rather than stacking
    // a copy; the trailing block, applied through the imported invoke extension, pairs
    // TAB_INDEX_KEY with tab.
    startActivity((Intent(this, MainActivity::class.java).addFlags(
            Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)) {
        "TAB_INDEX_KEY" - tab
    })
}

/**
 * The top-level form of Activity.startMainActivity: startMainActivity(activity, tab). Its JVM name
 * differs from the extension's, whose JVM signature is the same.
 */
@JvmName("startMainActivityOf")
fun startMainActivity(activity: Activity?, tab: Int) {
    activity?.startMainActivity(tab)
}

/**
 * The top-level form of Fragment.toast: toastFragment(fragment, textRes).
 */
fun toastFragment(fragment: Fragment, @StringRes textRes: Int) {
    fragment.toast(textRes)
}
