/*
 * Sends start and cancel requests for a common list to a background service, using intents built
 * by the base helper. Both methods first check checkPreconditions and then require a non-empty
 * bduss and uid from AccountUtils. If any check fails, the method returns silently.
 */
package com.baidu.netdisk.uiframe.containerimpl.list

import android.content.Context
import android.os.ResultReceiver
import android.text.TextUtils
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.base.service.BaseServiceHelper

class CommonListLauncher : BaseServiceHelper() {

    /**
     * The result receiver goes to buildIntent, and info rides along as the list-url extra. Service
     * type 53 is shared with cancelCommonList; only the action differs.
     */
    fun startCommonList(context: Context, resultReceiver: ResultReceiver, info: CommonRequestInfo) {
        if (!checkPreconditions(context, resultReceiver)) {
            return
        }

        // If bduss or uid is null or empty, nothing is started and the receiver is never notified,
        // so callers get no result at all.
        val bduss = AccountUtils.getInstance().bduss
        if (TextUtils.isEmpty(bduss)) {
            return
        }

        val uid = AccountUtils.getInstance().uid
        if (TextUtils.isEmpty(uid)) {
            return
        }

        val intent = buildIntent(context, bduss, uid, resultReceiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 53)
                .setAction("com.baidu.netdisk.ACTION_COMMON_LIST")
                .putExtra("com.baidu.netdisk.EXTRA_COMMON_LIST_URL", info)
        startService(context, intent)
    }

    fun cancelCommonList(context: Context) {
        if (!checkPreconditions(context, null)) {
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

        // Same service type as the start request, but with no receiver and no request info; only
        // the cancel action is sent.
        val intent = buildIntent(context, bduss, uid, null)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 53)
                .setAction("com.baidu.netdisk.ACTION_COMMON_LIST_CANCEL")
        startService(context, intent)
    }
}
