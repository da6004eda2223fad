package com.baidu.netdisk.platform.trade.business.distribution.viewmodel

import android.arch.lifecycle.Observer

/**
 * Hands each value that is not null on to [function].
 */
internal class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T> {

    override fun onChanged(value: T?) {
        value?.let(function)
    }
}
