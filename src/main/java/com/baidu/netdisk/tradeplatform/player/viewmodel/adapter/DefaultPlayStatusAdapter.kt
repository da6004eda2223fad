/*
 * Passes every state change to one observer, after the base class has recorded it as lastState.
 */
package com.baidu.netdisk.tradeplatform.player.viewmodel.adapter

import com.baidu.netdisk.tradeplatform.player.core.PlayCore

/**
 * 只把播放状态交给一个观察者的适配
 */
class DefaultPlayStatusAdapter(private val observer: (PlayCore.StateInfo) -> Unit) : PlayerStatusAdapter() {

    override fun onStateChanged(state: PlayCore.StateInfo) {
        super.onStateChanged(state)
        observer(state)
    }
}
