package com.baidu.netdisk.similarity

import android.content.Context
import com.baidu.netdisk.BaseApplication
import com.baidu.netdisk.account.broadcast.AbstractAccountChangeBroadcastReceiver
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences
import com.baidu.netdisk.kernel.architecture.debug.Logger

/**
 * 检测账号变更的广播接收
 */
class AccountChangeListener : AbstractAccountChangeBroadcastReceiver() {

    override fun onLogin(context: Context?) {
        if (BaseApplication.getContext() != null) {
            Logger.d("ClusterWorker", "账号发生变化")
            ConfigPreferences.getInstance().putBoolean("person_first_diff", true)
            ConfigPreferences.getInstance().asyncCommit()
        }
    }

    override fun onLogout(context: Context?) {
        if (BaseApplication.getContext() != null) {
            Logger.d("ClusterWorker", "账号发生变化")
            ConfigPreferences.getInstance().putBoolean("person_first_diff", false)
            ConfigPreferences.getInstance().asyncCommit()
        }
    }

}
