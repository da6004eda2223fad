package com.baidu.netdisk.tradeplatform.library.view

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity

/**
 * Puts [fragment] into the container [frameId] of the activity under [tag], replacing what is there.
 */
fun FragmentActivity.replaceFragment(fragment: Fragment, frameId: Int, tag: String) {
    supportFragmentManager.inTransaction {
        replace(frameId, fragment, tag)
    }
}

@JvmName("replaceFragmentOf")
fun replaceFragment(activity: FragmentActivity, fragment: Fragment, frameId: Int, tag: String) {
    activity.replaceFragment(fragment, frameId, tag)
}

/**
 * The activity's fragment of [tag], or null.
 */
fun getFragmentByTag(activity: FragmentActivity, tag: String): Fragment? {
    return activity.supportFragmentManager.findFragmentByTag(tag)
}
