/*
 * Runs the given block only when NetworkUtils2 reports a connection; otherwise it shows the
 * no-network toast and the block is skipped.
 */
package com.baidu.netdisk.tradeplatform.library.network

import android.content.Context
import com.baidu.netdisk.kernel.android.util.network.NetworkUtils2
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.library.view.toast

/**
 * This is helper function to judge network state
 *
 */
inline fun Context.isHasNetwork(f: () -> Unit) {
    if (NetworkUtils2.isConnected(this)) {
        f()
    } else {
        toast(R.string.tradeplatform_toast_no_network_message)

    }
}
