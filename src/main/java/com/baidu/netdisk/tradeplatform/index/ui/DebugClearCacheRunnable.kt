/*
 * Clears Glide's disk cache from the activity held by the click listener.
 */
package com.baidu.netdisk.tradeplatform.index.ui

import com.bumptech.glide.Glide

internal class DebugClearCacheRunnable(private val listener: DebugActivityClickListener) : Runnable {
    override fun run() {
        Glide.get(listener.activity).clearDiskCache()
    }
}
