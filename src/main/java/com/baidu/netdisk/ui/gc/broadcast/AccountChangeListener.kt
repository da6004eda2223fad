/*
 * Handles account broadcasts. On logout it clears the "dup" and "empty" garbage tasks, and, if a
 * context is given, the account state and cache. Login does nothing.
 */
package com.baidu.netdisk.ui.gc.broadcast

import android.content.Context
import com.baidu.netdisk.account.broadcast.AbstractAccountChangeBroadcastReceiver
import com.baidu.netdisk.gc.GarbageTaskRegistry
import com.baidu.netdisk.util.ActivityUtils

/**
 * @描述：账户变化监听器
 */
class AccountChangeListener: AbstractAccountChangeBroadcastReceiver() {

    override fun onLogout(context: Context?) {
        GarbageTaskRegistry.clearTask("dup")
        GarbageTaskRegistry.clearTask("empty")
        context?.let {
            ActivityUtils.clearAccountState(it)
            ActivityUtils.clearAccountCache(it)
        }
    }

    override fun onLogin(context: Context?) {}
}
