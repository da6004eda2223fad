/*
 * Wipes UnlockState when an account logout broadcast arrives, while a login event does nothing.
 */
package com.baidu.netdisk.ui.quota

import android.content.Context
import com.baidu.netdisk.account.broadcast.AbstractAccountChangeBroadcastReceiver

/**
 * 账号变化时观察者，在退出时清除相关的数据
 *
 */
class AccountChangeListener: AbstractAccountChangeBroadcastReceiver() {

    override fun onLogout(context: Context?) {
        // 退出登录清除数据
        UnlockState.clearData()
    }

    override fun onLogin(context: Context?) {

    }
}
