package com.baidu.netdisk.platform.event

import android.arch.lifecycle.Observer

/**
 * An observer of one-off events: each value sent runs the block once; the null a cleared LiveData
 * holds runs nothing.
 */
class Event<T>(private val block: (T) -> Unit) : Observer<T> {
    override fun onChanged(t: T?) {
        if (t != null) {
            block(t)
        }
    }
}
