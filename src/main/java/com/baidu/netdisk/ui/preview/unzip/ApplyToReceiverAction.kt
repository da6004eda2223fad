/*
 * A function object that, when invoked with a ReceiverView, calls execute() on whatever that
 * view's getTarget() returns.
 */
package com.baidu.netdisk.ui.preview.unzip

import com.baidu.netdisk.ui.view.ReceiverView

/**
 * 类说明：对接收者执行操作
 */
internal object ApplyToReceiverAction : (ReceiverView) -> Unit {

    override fun invoke(p1: ReceiverView) {
        applyToReceiver(p1)
    }
    fun applyToReceiver(receiver: ReceiverView) {
        receiver.getTarget().execute()
    }
}
