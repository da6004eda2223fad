package com.baidu.netdisk.tradeplatform.index.ui

import android.view.View

import com.bumptech.glide.Glide

/**
 * Each click starts a new thread, so repeated clicks can run clears concurrently.
 */
internal class DebugActivityClickListener(val activity: DebugActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        Glide.get(activity).clearMemory()
        // the disk cache is cleared off the main thread
        Thread(DebugClearCacheRunnable(this)).start()
    }
}
