package com.baidu.netdisk.platform.extension

import android.support.annotation.IdRes
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity

/**
 * Adds the fragment to the container (tagged with its class name), keeping what is there.
 */
fun FragmentActivity.addFragment(fragment: Fragment, @IdRes containerId: Int) {
    supportFragmentManager.beginTransaction()
            .add(containerId, fragment, fragment.javaClass.name)
            .commitAllowingStateLoss()
}

/**
 * Puts the fragment in place of what the container shows, under the tag.
 */
fun FragmentActivity.replaceFragment(fragment: Fragment, @IdRes containerId: Int, tag: String) {
    supportFragmentManager.beginTransaction()
            .replace(containerId, fragment, tag)
            .commitAllowingStateLoss()
}

/**
 * The fragment added under the tag, null when none is.
 */
fun FragmentActivity.getFragmentByTag(tag: String): Fragment? = supportFragmentManager.findFragmentByTag(tag)
