package com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview.statable

import android.content.Context
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.library.view.toast

/**
 * A failed request while the list already shows [count] items keeps the items: the failure is
 * told in a toast and true is returned (the screen keeps the list NORMAL). Any other case gives
 * false and the screen shows the state itself.
 */
fun handlerStateError(context: Context, state: StateRecycleView.State, count: Int): Boolean {
    if (count <= 0) {
        return false
    }
    return when (state) {
        StateRecycleView.State.NET_ERROR -> {
            context.toast(R.string.tradeplatform_main_loading_error)
            true
        }
        StateRecycleView.State.ERROR -> {
            context.toast(R.string.tradeplatform_server_error_info)
            true
        }
        else -> false
    }
}
