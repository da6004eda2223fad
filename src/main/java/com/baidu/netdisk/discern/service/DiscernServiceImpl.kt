/*
 * Sends a report list to a background service. A network check runs first, then an intent is built
 * with the current account's bduss and uid, the result receiver, a service type, the report action
 * and the list, and it is started through the helper.
 */
package com.baidu.netdisk.discern.service

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.base.service.BaseServiceHelper

class DiscernServiceImpl : IDiscernService {


    fun reportList(context: Context, resultReceiver: ResultReceiver?, list: String) {
        // The receiver is also passed to the network check. When the check fails, no intent is
        // built or started.
        if (!BaseServiceHelper.checkNetwork(context, resultReceiver)) {
            return
        }

        val intent = BaseServiceHelper.createServiceIntent(
            context,
            AccountUtils.getInstance().bduss,
            AccountUtils.getInstance().uid,
            resultReceiver
        )
            .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 50)
            .setAction("action_report")
            .putExtra("list", list)


        BaseServiceHelper.startTargetVersionService(215, context, intent)

    }

}
