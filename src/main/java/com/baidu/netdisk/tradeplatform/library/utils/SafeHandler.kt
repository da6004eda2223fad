package com.baidu.netdisk.tradeplatform.library.utils

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

/**
 * A main-thread Handler that holds its host weakly, so a pending message does not keep the host
 * alive; messages that arrive after the host is gone are dropped.
 */
abstract class SafeHandler<T>(host: T) : Handler(Looper.getMainLooper()) {

    private val hostRef = WeakReference(host)

    final override fun handleMessage(msg: Message) {
        hostRef.get()?.let { handleMessage(it, msg) }
    }

    abstract fun handleMessage(host: T, msg: Message)
}
