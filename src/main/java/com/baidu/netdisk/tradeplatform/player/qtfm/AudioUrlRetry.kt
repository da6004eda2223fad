package com.baidu.netdisk.tradeplatform.player.qtfm

import fm.qingting.qtsdk.callbacks.QTCallback
import fm.qingting.qtsdk.entity.Editions

/**
 * Ends a program URL request that failed and waited for a new authorisation: once the
 * authorisation is over, the waiting callback is answered with no editions and no error, so its
 * caller hears of no address and may ask again.
 */
class AudioUrlRetry(private val callback: QTCallback<Editions>) : (Boolean) -> Unit {

    override fun invoke(authorized: Boolean) {
        callback.done(null, null)
    }
}
