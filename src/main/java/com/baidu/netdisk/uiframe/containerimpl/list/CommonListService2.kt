/*
 * Starts the background service to fetch a common list, or to cancel that fetch. Before building
 * the intent, each method checks the network and requires a non-empty bduss and uid from the
 * account. The intent is then sent with service type 53.
 */
package com.baidu.netdisk.uiframe.containerimpl.list

import android.content.Context
import android.os.ResultReceiver
import android.text.TextUtils
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.base.service.BaseServiceHelper

/**
 * 通用列表处理
 */
class CommonListService2 : BaseServiceHelper() {

    /**
     * 请求数据列表
     */
    fun requestCommonList(context: Context, resultReceiver: ResultReceiver, info: CommonRequestInfo) {
        if (!checkNetwork(context, resultReceiver)) {
            return
        }
        // An empty bduss or uid ends the call without starting the service, and no result is sent
        // to the receiver from here.
        val bduss = AccountUtils.getInstance().bduss
        if (TextUtils.isEmpty(bduss)) {
            return
        }
        val uid = AccountUtils.getInstance().uid
        if (TextUtils.isEmpty(uid)) {
            return
        }
        val intent = createServiceIntent(context, bduss, uid, resultReceiver)
        // Service type 53 is shared with cancelCommonList, so both intents reach the same handler
        // and are told apart only by their action.
        intent.putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 53)
                .setAction("com.baidu.netdisk.ACTION_COMMON_LIST")
                .putExtra("com.baidu.netdisk.EXTRA_COMMON_LIST_URL", info)
        startServiceCompat(context, intent)
    }

    /**
     * 取消请求
     */
    fun cancelCommonList(context: Context) {
        if (!checkNetwork(context, null)) {
            return
        }
        val bduss = AccountUtils.getInstance().bduss
        if (TextUtils.isEmpty(bduss)) {
            return
        }
        val uid = AccountUtils.getInstance().uid
        if (TextUtils.isEmpty(uid)) {
            return
        }
        // No receiver is attached, so a cancellation sends no callback from here.
        val intent = createServiceIntent(context, bduss, uid, null)
        intent.putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 53)
                .setAction("com.baidu.netdisk.ACTION_COMMON_LIST_CANCEL")
        startServiceCompat(context, intent)
    }
}
